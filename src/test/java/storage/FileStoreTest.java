package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The saved-users store: written to the app's files, read back, and a damaged file read as empty. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileStoreTest {

    @Test
    public void usersSurviveAWriteAndAReadAndAGarbledFileReadsEmpty() throws Exception {
        File file = FileStore.getFile(RuntimeEnvironment.getApplication());
        assertTrue(FileStore.readMap(file).isEmpty());

        Map<String, String> users = new HashMap<>();
        users.put("1001", "{\"nickname\":\"Ann\"}");
        FileStore.writeMap(file, users);
        assertEquals(users, FileStore.readMap(file));

        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a map".getBytes());
        }
        assertTrue(FileStore.readMap(file).isEmpty());
    }
}
