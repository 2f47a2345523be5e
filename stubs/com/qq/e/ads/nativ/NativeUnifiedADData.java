// Stand-in for the GDT ad SDK: only the members the adapters call; it serves ads built from the request, not real ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

import standin.AdStandIn;

public class NativeUnifiedADData extends NativeAdContent {
    private NativeADEventListener eventListener;

    NativeUnifiedADData(String pid) {
        super(pid);
    }

    /**
     * Clicks on the given views report onADClicked. Exposure is reported later on the main looper,
     * so an event listener set right after this call receives it.
     */
    public void bindAdToView(Context context, NativeAdContainer container,
                             FrameLayout.LayoutParams logoParams, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onADClicked();
                }
            });
        }
        AdStandIn.postToMain(() -> {
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public void resume() {
    }

    public void destroy() {
        eventListener = null;
    }
}
