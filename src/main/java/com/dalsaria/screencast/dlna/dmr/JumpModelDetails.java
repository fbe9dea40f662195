package com.dalsaria.screencast.dlna.dmr;

import java.util.ArrayList;
import java.util.List;

import org.jupnp.model.meta.ModelDetails;

/**
 * Model details of the renderer that also name the partner apps it can jump to (JumpSupportList),
 * each as a name and a version. jUPnP's device description has no element for them, so they are
 * kept here and not announced.
 */
public class JumpModelDetails extends ModelDetails {

    private final List<JumpSupport> jumpSupportList = new ArrayList<>();

    public JumpModelDetails(String modelName, String modelDescription, String modelNumber, String modelURI) {
        super(modelName, modelDescription, modelNumber, modelURI);
    }

    public void addJumpSupportList(JumpSupport jumpSupport) {
        jumpSupportList.add(jumpSupport);
    }

    public static class JumpSupport {
        private final String name;
        private final String version;

        public JumpSupport(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }
    }
}
