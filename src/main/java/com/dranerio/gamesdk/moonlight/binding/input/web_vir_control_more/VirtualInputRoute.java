package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

/** 按键虚拟输入分发目标。 */
public enum VirtualInputRoute {
    /** 投给串流端 Moonlight */
    STREAM_MOONLIGHT,
    /** 投给系统 UI 输入通道 */
    SYSTEM_UI_KEY
}
