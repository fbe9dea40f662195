package app.router;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class RouterInfo implements Serializable {

    //---------------启动类型----------------------
    /*0:启动Activity 2:启动ActivityFlag 1:发送接受者 3:启动Service*/
    public static final int START_ACTIVITY         = 0; //start Activity
    public static final int START_BROADCAST        = 1; //send Broadcast
    public static final int START_ACTIVITY_FLAGGED = 2; //start Activity by flags;
    public static final int START_SERVICE          = 3; //start Service
    //------------------ intent 类型  ----------------------------
    //[1->intent.setPackage，2->Data,3->Component]
    public static final int PACKAGE_TYPE    = 1; //package
    public static final int URI_TYPE        = 2; //uri
    public static final int COMPONENT_TYPE  = 3; //component
    public String[]         categories;
    public int              startType;
    public Integer          flags;
    public List<PactData>   extras;
    public int              intentType;
    public String           packageName;
    public ActionObjectBean actionObject;
    public List<PactData> getExtras() {
        return extras;
    }

    public ActionObjectBean getActionObject() {
        return actionObject;
    }

    @Override
    public String toString() {
        return "RouterInfo{" +
                "intentType=" + intentType +
                ", startType=" + startType +
                ", actionObject=" + actionObject +
                ", packageName='" + packageName + '\'' +
                ", category=" + Arrays.toString(categories) +
                ", flags=" + flags +
                ", args=" + extras + '}';
    }

    //============= setter ===============
    public void setStartType(int startType) {
        this.startType = startType;
    }

    public void setIntentType(int intentType) {
        this.intentType = intentType;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setExtras(List<PactData> extras) {
        this.extras = extras;
    }

    public void setActionObject(ActionObjectBean actionObject) {
        this.actionObject = actionObject;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public String[] getCategories() {
        return categories;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getIntentType() {
        return intentType;
    }

    public Integer getFlags() {
        return flags;
    }

    public int getStartType() {
        return startType;
    }


    public static class ActionObjectBean implements Serializable {
        public String componentString;
        public String actionUri;
        public String actionString;

        public String getComponentString() {
            return componentString;
        }

        public String getActionUri() {
            return actionUri;
        }

        public String getActionString() {
            return actionString;
        }

        @Override
        public String toString() {
            return "ActionObjectBean{" +
                    "actionString='" + actionString + '\'' +
                    ", componentString='" + componentString + '\'' +
                    ", actionUri='" + actionUri + '\'' +
                    '}';
        }


        //============= setter ===============
        public void setComponentString(String componentString) {
            this.componentString = componentString;
        }

        public void setActionUri(String actionUri) {
            this.actionUri = actionUri;
        }

        public void setActionString(String actionString) {
            this.actionString = actionString;
        }
    }

    public static class PactData implements Serializable {
        public String         key;
        public String         value;
        public String         valueType;
        public List<PactData> bundleValue;

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }

        public List<PactData> getBundleValue() {
            return bundleValue;
        }

        @Override
        public String toString() {
            return "PactData{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    ", vtype='" + valueType + '\'' +
                    ", bundleValue=" + bundleValue + '}';
        }


        //============= setter ===============
        public void setValueType(String valueType) {
            this.valueType = valueType;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setBundleValue(List<PactData> bundleValue) {
            this.bundleValue = bundleValue;
        }

        public String getValueType() {
            return valueType;
        }
    }
}
