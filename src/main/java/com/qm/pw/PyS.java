package com.qm.pw;

import com.valneno.pointwall.AppStartListenService;

/**
 * 体验计时服务，插件宿主在其清单里声明的名字
 */
public class PyS extends AppStartListenService {
}
