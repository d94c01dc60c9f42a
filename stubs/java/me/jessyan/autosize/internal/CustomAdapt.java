// Stand-in for AndroidAutoSize's CustomAdapt: the per-screen size an Activity asks for (no scaling is done here).
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
