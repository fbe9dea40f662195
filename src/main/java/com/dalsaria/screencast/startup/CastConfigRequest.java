/*
 * Subclassing TypeToken records its type argument in the class signature, so getType() yields
 * BaseResponse<CastConfig> for Gson despite type erasure.
 */
package com.dalsaria.screencast.startup;

import com.dalsaria.screencast.common.config.CastConfig;
import com.dalsaria.screencast.net.entity.BaseResponse;

import com.google.gson.reflect.TypeToken;

public final class CastConfigRequest extends TypeToken<BaseResponse<CastConfig>> {
    // 仅用于携带 BaseResponse<CastConfig> 的泛型类型信息。
}
