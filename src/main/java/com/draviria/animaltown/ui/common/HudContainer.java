/*
 * Lays a set of HUD containers out in one row pinned to the top-right corner of the UI viewport,
 * or deactivates when the set is empty.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.Config;

import java.util.Set;

public class HudContainer extends Container {

	
	public HudContainer() {
		super();
	}

	public HudContainer(WidgetId widgetId) {
		super(widgetId);
	}
	public void refresh(Set<Container> hudList) {
		clear();
		try {
			if (hudList.size()==0) {
				super.deactivate();
				return;
			}
			float breathCount = 0;
			float height =0;
			for (Container hud : hudList) {
				// Width is each child's width plus a scaled 12 gap, plus 4 at the end, so widths
				// 100 and 80 at scale 1 give 208.
				breathCount += hud.width + Config.scale(12);
				if (height < hud.height) {
					height = hud.height;
				}
			}
			breathCount +=   Config.scale(4);
			this.width = breathCount;
			this.height = Config.scale(6) + height;
			this.x =  Config.UI_VIEWPORT_WIDTH - width;
			this.y =  Config.UI_VIEWPORT_HEIGHT - this.height;
			
			for (Container cont : hudList) {
				this.add(cont).padRight(Config.scale(12)).padTop(Config.scale(6));
			}
			
		} catch (Exception e) {
		}
		super.activate();
	}
}
