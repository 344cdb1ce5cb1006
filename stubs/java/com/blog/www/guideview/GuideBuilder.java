// Stand-in (stubs/): guide-view library, not served by any registry.
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the guide-view library's builder, which no registry serves: collects the target,
 * the look of the dim and the highlight, the touch behaviour and the components, and makes a
 * Guide from them.
 */
public class GuideBuilder {

    /** Called when the guide comes up and when it goes away. */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    /** Opacity of the dim, 0 to 255. */
    int alpha = 150;
    /** Corner radius of the highlight, in pixels. */
    int highTargetCorner;
    /** Space added around the target's bounds to make the highlight, in pixels. */
    int highTargetPadding;
    /** When true the dim covers the target too, so nothing is cut out. */
    boolean overlayTarget;
    /** When true a tap anywhere dismisses the guide. */
    boolean autoDismiss;
    /** When true a touch outside the highlight goes on to the screen beneath. */
    boolean outsideTouchable;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setHighTargetCorner(int corner) {
        highTargetCorner = corner;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        highTargetPadding = padding;
        return this;
    }

    public GuideBuilder setOverlayTarget(boolean overlay) {
        overlayTarget = overlay;
        return this;
    }

    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
