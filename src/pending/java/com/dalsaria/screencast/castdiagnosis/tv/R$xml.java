/*
 * Holds one fixed integer ID that code can use to reference the util_code_provider_paths XML
 * resource.
 */
package com.dalsaria.screencast.castdiagnosis.tv;

public final class R$xml {
    public static final int util_code_provider_paths = 0x7f160008;
}
