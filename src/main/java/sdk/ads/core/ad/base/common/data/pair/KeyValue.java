/*
 * Enum with no constants whose two public fields hold a key and value pair, set by the constructor
 * and changeable afterwards through the setters.
 */
package sdk.ads.core.ad.base.common.data.pair;

public enum KeyValue {
    ;

    public String key;
    public String value;

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    KeyValue(String key,String value){
        this.key=key;
        this.value=value;
    }
}
