package com.teltenor.pay.aidl;

import com.teltenor.pay.aidl.NduoPayVo;
import com.teltenor.pay.aidl.INduoPayCallback;

/** N多支付插件的远程服务 */
interface INduoPayService {
	void process(in NduoPayVo payVo, INduoPayCallback callback);
}
