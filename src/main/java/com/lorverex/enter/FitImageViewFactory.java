/*
 * Supplies the views a ViewSwitcher swaps between. Each call builds a new ImageView on the
 * application context that fills its parent and scales images with FIT_CENTER, so they stay
 * centered and keep their aspect ratio.
 */
package com.lorverex.enter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

	class FitImageViewFactory implements ViewSwitcher.ViewFactory {
		final RadioController controller;

		FitImageViewFactory(final RadioController controller) {
			this.controller = controller;
		}

		@Override
		public View makeView() {
			final ImageView myView = new ImageView(controller.getApplicationContext());
			myView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			myView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			return myView;
		}
	}
