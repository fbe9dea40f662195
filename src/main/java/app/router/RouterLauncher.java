package app.router;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.CommonUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.List;

import logging.Logger;

public final class RouterLauncher {


    /**
     * 启动
     */
    public static void launch(Context context, RouterInfo routerInfo) {
        Intent intent = null;
        if (routerInfo != null) {
            final String packageName = routerInfo.getPackageName();
            String[]  category = routerInfo.getCategories();
            Integer flags    = routerInfo.getFlags();
            if (!CommonUtils.isEmpty(packageName)) {
                RouterInfo.ActionObjectBean actionObjectBean = routerInfo.getActionObject();
                final String actionString;
                if (actionObjectBean == null) {
                    actionString = "";
                } else {
                    actionString = actionObjectBean.getActionString();
                }
                intent = new Intent();
                if (!CommonUtils.isEmpty(actionString)) {
                    intent.setAction(actionString);
                }
                int type = routerInfo.getIntentType();
                final String componentString;
                switch (type) {
                    case RouterInfo.PACKAGE_TYPE:
                        if (CommonUtils.isEmpty(actionString)) {
                            intent = DalsariaAdManager.getInstance().getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
                            if (intent == null) {
                                intent = new Intent();
                            }
                        }
                        intent.setPackage(packageName);
                        break;
                    case RouterInfo.URI_TYPE:
                        intent.setData(Uri.parse(actionObjectBean.getActionUri()));
                        break;
                    case RouterInfo.COMPONENT_TYPE:
                        componentString = actionObjectBean.getComponentString();
                        final ComponentName componentName = new ComponentName(packageName, componentString);
                        intent.setComponent(componentName);
                        break;
                }
                if (category != null) {
                    for (String string : category) {
                        intent.addCategory(string);
                    }
                }
                if (flags != null&&flags > 0) {
                    intent.setFlags(flags);
                }
                List<RouterInfo.PactData> argsJsonArrays = routerInfo.getExtras();
                if (!Logger.isEmpty(argsJsonArrays)) {
                    for (RouterInfo.PactData aData: argsJsonArrays) {
                        final String vTypeString = aData.getValueType();
                        if (CommonUtils.textEquals(vTypeString, "string")) {
                            intent.putExtra(aData.getKey(), aData.getValue());
                        } else if (CommonUtils.textEquals(vTypeString, "int")) {
                            intent.putExtra(aData.getKey(), Integer.parseInt(aData.getValue()));
                        } else if (CommonUtils.textEquals(vTypeString, "boolean")) {
                            intent.putExtra(aData.getKey(), Boolean.parseBoolean(aData.getValue()));
                        } else if (CommonUtils.textEquals(vTypeString, "long")) {
                            intent.putExtra(aData.getKey(), Long.valueOf(aData.getValue()));
                        } else if (CommonUtils.textEquals(vTypeString, "bundle")) {
                            final String key = aData.getKey();
                            List<RouterInfo.PactData> bundleData = aData.getBundleValue();
                            Bundle bundle = new Bundle();
                            for (RouterInfo.PactData bean : bundleData) {
                                final String t = bean.getValueType();
                                if (CommonUtils.textEquals(t, "string")) {
                                    bundle.putString(bean.getKey(), bean.getValue());
                                } else if (CommonUtils.textEquals(t, "int")) {
                                    bundle.putInt(bean.getKey(), Integer.parseInt(bean.getValue()));
                                } else if (CommonUtils.textEquals(t, "boolean")) {
                                    bundle.putBoolean(bean.getKey(), Boolean.parseBoolean(bean.getValue()));
                                }
                            }
                            intent.putExtra(key, bundle);
                        }
                    }
                }
            }
        }
        if (intent != null) {
            try {
                int stype = routerInfo.getStartType();
                switch (stype) {
                    case RouterInfo.START_ACTIVITY:
                        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                            return;
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    case RouterInfo.START_BROADCAST:
                        context.sendBroadcast(intent);
                        break;
                    case RouterInfo.START_ACTIVITY_FLAGGED:
                        context.startActivity(intent);
                        break;
                    case RouterInfo.START_SERVICE:
                        context.startService(intent);
                        break;
                }
            } catch (ActivityNotFoundException e) {
            } catch (SecurityException e) {
            }
        }
    }
}
