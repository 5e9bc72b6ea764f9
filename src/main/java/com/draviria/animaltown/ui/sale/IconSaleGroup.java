/*
 * Builds a small rotated sale badge: an image centred on the group's origin with discount text
 * drawn over it. The first constructor always uses the sale bubble and a single "<discount><text>"
 * label, and keeps that label and its suffix in fields so updateDiscount can rewrite it. The
 * second takes any image and draws a percent label and a separate caption label, holding them only
 * in locals.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

public class IconSaleGroup extends Group {

    private String text;
    private Label discount;
    private TextureAssetImage saleIcon;

    /**
     * Negative half-size offsets centre the bubble on the origin (2 scaled pixels lower), so
     * rotation turns it about its centre; the label starts a third of the bubble inward, e.g. 30
     * and "%" give "30%".
     */
    IconSaleGroup(int saleDiscount, String text, LabelStyleName style, float rotation) {
        saleIcon = new TextureAssetImage(UiAsset.SALE_BUBBLE);
        saleIcon.x = -UiAsset.SALE_BUBBLE.getWidth() / 2;
        saleIcon.y = -UiAsset.SALE_BUBBLE.getHeight() / 2 - Config.scale(2);
        addActor(saleIcon);
        this.rotation = rotation;
        this.text = text;
        this.discount = new Label(saleDiscount + text, KiwiGame.getSkin().getStyle(style, true));
        discount.x = -UiAsset.SALE_BUBBLE.getWidth() / 3 - Config.scale(3);
        discount.y = -UiAsset.SALE_BUBBLE.getHeight() / 3 - Config.scale(5);
        addActor(discount);
    }

    public static IconSaleGroup getIconSaleGroup(int saleDiscount, String text, LabelStyleName style, float rotation) {
        return new IconSaleGroup(saleDiscount, text, style, rotation);
    }

    public static Group getIconSaleGroup(int saleDiscount, String text, LabelStyleName style1, LabelStyleName style2, float rotation, UiAsset img) {
        return new IconSaleGroup(saleDiscount, text, style1, style2, rotation, img);
    }

    IconSaleGroup(int saleDiscount, String text, LabelStyleName style1, LabelStyleName style2, float rotation, UiAsset img) {
        TextureAssetImage saleIcon = new TextureAssetImage(img);
        saleIcon.x = -img.getWidth() / 2;
        saleIcon.y = -img.getHeight() / 2 - Config.scale(2);
        addActor(saleIcon);
        this.rotation = rotation;
        Label discount = new Label(saleDiscount + "%", KiwiGame.getSkin().getStyle(style1, true));
        discount.x = -img.getWidth() / 3 - Config.scale(4);
        // Images taller than 80 scaled pixels place the labels at smaller fractions of their
        // height: -h/8 and -h/4+2, otherwise -h/6 and -h/3+2. For example, height 96 gives about
        // -12 and -22.
        discount.y = img.getHeight() > Config.scale(80) ? -img.getHeight() / 8 : -img.getHeight() / 6;
        addActor(discount);

        Label discount2 = new Label(text, KiwiGame.getSkin().getStyle(style2, true));
        discount2.x = -img.getWidth() / 3 + Config.scale(3);
        discount2.y = img.getHeight() > Config.scale(80) ? -img.getHeight() / 4 + Config.scale(2) : -img.getHeight() / 3 + Config.scale(2);
        addActor(discount2);

    }

    /**
     * Only affects groups from the first constructor; the stored suffix is reused, so 25 becomes
     * "25%" when the text was "%".
     */
    public void updateDiscount(int saleDiscount) {
        discount.setText(saleDiscount + text);
    }
}
