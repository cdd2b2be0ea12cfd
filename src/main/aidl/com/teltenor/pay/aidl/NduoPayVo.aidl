package com.teltenor.pay.aidl;

parcelable NduoPayVo;
