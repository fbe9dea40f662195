/*
 * Starts "cat /proc/meminfo" as a child process, waits for it to exit, then reads its output line
 * by line, whatever the requested type. The type picks which lines go into a local map: cpu keeps
 * processor lines, mem keeps MemTotal and MemFree converted from kB to MB, and macs splits lines
 * on "0x2" or "0x0". Only the MemTotal entry leaves the method, copied into HardwareInfo.memInfo
 * when a callback is present. Exceptions are swallowed, and finally closes the reader and destroys
 * the process if it is still running.
 */
package sdk.ads.core.device;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class SystemInfoRunnable implements Runnable{

    public final String command = "cat /proc/meminfo";
    public final HardwareInfo.InfoType type;
    public final HardwareInfo.Callback callback;

    public SystemInfoRunnable(SystemInfoTask callback, HardwareInfo.InfoType  type){
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void run(){
        Process process = null;
        BufferedReader reader = null;
        try{
            process = Runtime.getRuntime().exec(command);
            // Output is read only after the process has exited.
            process.waitFor();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(),"utf-8"));
            String str = null;
            String[] strs = new String[2];
            Map<String,String> map = new HashMap<>();
            while ((str = reader.readLine()) != null){
                if ((type == HardwareInfo.InfoType.cpu) && (str.contains("Processor") || str.contains("processor"))){
                    strs = str.split(":");

                    // A matching line without a colon throws here and ends the whole loop through
                    // the outer catch.
                    map.put(strs[0].trim(),strs[1]);
                } else if (type == HardwareInfo.InfoType.mem && (str.contains("MemTotal") || str.contains("MemFree"))){
                    strs = str.split(":");
                    try {
                        String mem = strs[1].toLowerCase(Locale.CHINA);
                        // Example: "MemTotal:        3881024 kB" becomes "3881024" after cutting
                        // before "kb" and trimming. Integer division by 1024 then gives 3790.
                        mem = String.valueOf(Integer.parseInt(
                                mem.substring(0, mem.lastIndexOf("kb") - 1).trim()) / 1024);
                        strs[1] = mem;
                    } catch (Exception ignored) {
                        // On a parse failure, a fixed placeholder string is stored in place of the
                        // number.
                        strs[1] = "\u03b4\u05aa";
                    }
                    String key = strs[0].trim();
                    map.put(key, strs[1]);
                } else if (type == HardwareInfo.InfoType.macs && !str.contains("IP")){
                    // When a line contains both markers, the "0x0" split wins because it runs
                    // second. When it contains neither, strs keeps the previous split.
                    if(str.contains("0x2"))
                        strs = str.split("0x2");
                    if(str.contains("0x0"))
                        strs = str.split("0x0");

                    if(strs.length >=2){
                        String tmp = strs[1];
                        // Keeps the text ending two characters before the last asterisk. A value
                        // without an asterisk makes substring throw, which ends the run.
                        strs[1] = tmp.substring(0,tmp.lastIndexOf("*") - 1);
                        map.put(strs[0].trim(), strs[1]);
                    }
                }
            }
            if(callback != null){
                // If no MemTotal line was parsed, map.get returns null and memInfo becomes
                // "nullMB".
                HardwareInfo.memInfo = map.get("MemTotal") + "MB";
            }
        }catch (Exception e){

        }finally {
            if(reader != null){
                try {
                    reader.close();
                }catch (Exception e){

                }
            }
            if(callback != null){

            }
            if (process != null) {
                try {
                    // exitValue throws while the process is still running, and the catch then
                    // destroys it.
                    process.exitValue();
                } catch (Exception e) {
                    // The process is still running
                    process.destroy();
                }
            }
        }
    }

}
