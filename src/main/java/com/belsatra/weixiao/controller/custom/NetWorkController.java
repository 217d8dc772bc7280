package com.belsatra.weixiao.controller.custom;

/**
 * Lazy singleton with no state or methods besides getInstance.
 */
public class NetWorkController {
    private static NetWorkController controller;

    public static NetWorkController getInstance() {
        if (controller == null) {
            controller = new NetWorkController();
        }
        return controller;
    }
}
