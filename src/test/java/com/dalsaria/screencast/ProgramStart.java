package com.dalsaria.screencast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.dalsaria.userprovider.ui.signup.SignUpActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import app.db.DownloadDatabase;
import app.download.DownloadNotifier;
import app.download.DownloadStorage;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Starts the program in Robolectric as Android would: the Application is up, the manifest's
 * providers are created, every service they start is created and started from its intent, and
 * the launcher activity is opened; then the main loopers run for a while.
 */
public final class ProgramStart {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Service> services = new ArrayList<>();
    public Activity launcher;

    public ProgramStart() {
        // blankj's Utils keeps the first Application it saw; each test runs with a new one.
        com.blankj.utilcode.util.Utils.init(app);
        // The agreement answer is cached per process; each test is a new process.
        androidx.appcompat.widget.CommonUtils.hasAgreed = null;
        // So are the download store, its database and the download notifier's entries.
        DownloadStorage.instance = null;
        DownloadDatabase.instance = null;
        DownloadNotifier.instance = null;
        // A TV is driven by its remote's keys: its windows are not in touch mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    public ProgramStart installProviders() throws Exception {
        PackageManager pm = app.getPackageManager();
        for (ProviderInfo info : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
        return this;
    }

    /** Creates and starts the services that were asked for, until none is waiting. */
    public ProgramStart startRequestedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                System.out.println("no service in the build answers " + intent);
                continue;
            }
            Class<? extends Service> type;
            try {
                type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                System.out.println("service " + info.serviceInfo.name + " is not in the build yet");
                continue;
            }
            Service running = null;
            for (Service s : services) if (type.isInstance(s)) running = s;
            if (running == null) {
                running = Robolectric.buildService(type, intent).create().get();
                services.add(running);
                // Later bindService calls reach the running service's binder, as on a device.
                IBinder binder = running.onBind(intent);
                if (binder != null) shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
            }
            running.onStartCommand(intent, 0, services.size());
        }
        return this;
    }

    /** The system's package installer, which answers the install intent of an APK. */
    public ProgramStart packageInstaller() throws Exception {
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(installer);
        IntentFilter apkFilter = new IntentFilter(Intent.ACTION_VIEW);
        apkFilter.addCategory(Intent.CATEGORY_DEFAULT);
        apkFilter.addDataType("application/vnd.android.package-archive");
        packages.addIntentFilterForActivity(installer, apkFilter);
        return this;
    }

    /** Opens the launcher activity; false when its class is not in the build yet. */
    public boolean openLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) return false;
        String name = found.get(0).activityInfo.name;
        try {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            launcher = Robolectric.buildActivity(type, main).setup().get();
            return true;
        } catch (ClassNotFoundException e) {
            System.out.println("launcher " + name + " is not in the build yet");
            return false;
        }
    }

    /** Lets the main looper and the loopers of the started work run for {@code millis}. */
    public ProgramStart run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
        }
        return this;
    }

    /** The next activity the program starts, once its services have routed what reached them. */
    public Intent nextActivity() throws Exception {
        for (int i = 0; i < 20; i++) {
            startRequestedServices().run(250);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) return started;
        }
        return null;
    }

    public <T extends Service> T service(Class<T> type) {
        for (Service s : services) if (type.isInstance(s)) return type.cast(s);
        return null;
    }

    /** The texts the launcher screen shows, one per line. */
    public String launcherText() {
        return text(launcher);
    }

    /** The texts an activity's window shows, one per line. */
    public static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Lays the activity's window out afresh: a view added while its parent was being laid out (a
     * guide page added on a list selection) keeps no size until the next full layout.
     */
    public ProgramStart relayout(Activity activity) throws InterruptedException {
        forceLayout(activity.getWindow().getDecorView());
        activity.getWindow().getDecorView().requestLayout();
        return run(250);
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) forceLayout(((ViewGroup) view).getChildAt(i));
        }
    }

    public void saveLauncherPng(File file) throws IOException {
        View root = launcher.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Signs a user in as a person would: the home login button (of the open launcher) opens the
     * sign-in screen, whose QR code a phone scans and confirms with the account's {@code token}
     * ({@link LocalServer#confirmSignIn}). The server plays the sign-in server
     * ({@link LocalServer#playSignIn}) and answers the account's /v1/userinfo and the user API's
     * /cast/user/getUserInfo (and /cast/user/getVipInfo). Returns the sign-in screen; the session
     * is signed in once the program has run a little longer.
     */
    public SignUpActivity signIn(LocalServer server, String token) throws Exception {
        launcher.findViewById(R.id.btn_main_login).performClick();
        SignUpActivity screen = Robolectric.buildActivity(SignUpActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        for (int t = 0; !server.confirmSignIn(scan(screen.qrCode), token); t += 250) {
            if (t > 10000) throw new AssertionError("no sign-in QR code for an open login socket");
            run(250);
        }
        return screen;
    }

    /** The text of a QR code image, or null when there is none to read. */
    public static String scan(Bitmap code) {
        if (code == null) return null;
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** The names announced for {@code type} on mDNS, seen from this machine's LAN address. */
    public static List<String> mdnsNames(String type) throws IOException {
        List<String> names = new ArrayList<>();
        for (ServiceInfo info : mdnsServices(type)) names.add(info.getName());
        return names;
    }

    /** The service {@code name} announced for {@code type} on mDNS, resolved; null when not seen. */
    public static ServiceInfo mdnsService(String type, String name) throws IOException {
        for (ServiceInfo info : mdnsServices(type)) if (info.getName().equals(name)) return info;
        return null;
    }

    private static ServiceInfo[] mdnsServices(String type) throws IOException {
        InetAddress bind = InetAddress.getLoopbackAddress();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!ni.isUp() || ni.isLoopback() || !ni.supportsMulticast()) continue;
            for (InetAddress a : Collections.list(ni.getInetAddresses())) if (a instanceof Inet4Address) bind = a;
        }
        try (JmDNS browser = JmDNS.create(bind, "browser")) {
            return browser.list(type, 6000);
        }
    }

    /**
     * Hands a surface to a render view as the display system does once the view is shown (the
     * host's part: Robolectric's views get none): a TextureView's listener hears that its texture
     * is available, a SurfaceView's callbacks hear surfaceCreated and surfaceChanged with a holder
     * that gives the surface.
     */
    public static void handSurface(View view, int width, int height) {
        SurfaceTexture texture = new SurfaceTexture(0);
        if (view instanceof TextureView) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, width, height);
            return;
        }
        Surface surface = new Surface(texture);
        SurfaceHolder fake = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class},
                (p, m, args) -> m.getName().equals("getSurface") ? surface : m.invoke(fake, args));
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 1, width, height);
        }
    }
}
