/*
 * Holds a static, mutable list of model names, filled once when the class loads.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public final class SpecialModelList {

    /**
     * 特殊机型列表。
     */
    public static final List<String> specialModels = new ArrayList<>();

    static {
        specialModels.clear();
        specialModels.add("DBD3X");
        specialModels.add("HQHK1");
        specialModels.add("DBF3AIR");
        specialModels.add("HQK1PRO");
        // HQK1PRO is added twice, so the list holds six entries but five distinct names; contains
        // checks are unaffected, while size and iteration count it twice.
        specialModels.add("HQK1PRO");
        specialModels.add("HQK2A");
    }
}
