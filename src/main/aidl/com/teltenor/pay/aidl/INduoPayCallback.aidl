package com.teltenor.pay.aidl;

import com.teltenor.pay.aidl.NduoPayVo;

/** 插件处理结果回调 */
interface INduoPayCallback {
	void onCallback(in NduoPayVo payVo);
}
