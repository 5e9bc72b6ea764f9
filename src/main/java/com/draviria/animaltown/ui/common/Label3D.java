/*
 * Draws text twice in a table, with an offset back label behind a front label, for a shadowed
 * look. The back label is added first, and the front label's cell gets a negative left pad that
 * pulls it back over the back label. Text, style and alignment changes go to both labels, and
 * updatePadding recomputes the pad whenever the back label's width can change.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;

public class Label3D extends Table{
	private static final int DEFAULT_HORIZONTAL_SHIFT = -5;
	private static final int DEFAULT_VERTICAL_SHIFT = -5;
	private Label frontLabel;
	private Label backLabel;

	private int horizontalShift;
	private int verticalShift;
	
	Cell cell;
    
  public Label3D(String labelText, Label.LabelStyle frontLabelStyle, Label.LabelStyle backLabelStyle, String name) {
  	this(labelText, frontLabelStyle, backLabelStyle, name, Config.scale(DEFAULT_HORIZONTAL_SHIFT), Config.scale(DEFAULT_VERTICAL_SHIFT));
  }
    
    public Label3D(String labelText,Label.LabelStyle frontLabelStyle, String name) {
      super(name);
      
      frontLabel = new Label(labelText, frontLabelStyle);
      backLabel = new Label(labelText, frontLabelStyle);
      backLabel.setColor(Color.BLACK);
      
      horizontalShift = Config.scale(DEFAULT_HORIZONTAL_SHIFT);
      // This constructor negates the scaled default, so its vertical shift has the opposite sign
      // from the one the four-argument constructor passes; its back label uses the front style
      // coloured black.
      verticalShift = -Config.scale(DEFAULT_VERTICAL_SHIFT);
      
      backLabel.x = horizontalShift;
      backLabel.y = verticalShift;
      this.add(backLabel);
      // The left pad is -(backWidth - horizontalShift): a back width of 100 and a shift of -5 give
      // -105, which places the front label 5 left of where the back cell starts. The top pad is
      // the negated vertical shift.
      cell = this.add(frontLabel).padLeft(((int)backLabel.getPrefWidth() - horizontalShift)* (-1) + "").padTop(verticalShift * (-1));
    }
    
    public Label3D(String labelText, Label.LabelStyle frontLabelStyle, Label.LabelStyle backLabelStyle, String name, int horizontalShift, int verticalShift) {
      super(name);
      
      frontLabel = new Label(labelText, frontLabelStyle);
      backLabel = new Label(labelText, backLabelStyle);
      
      this.horizontalShift = horizontalShift;
      this.verticalShift = verticalShift;
      
      backLabel.x = horizontalShift;
      backLabel.y = verticalShift;
      this.add(backLabel);
      cell = this.add(frontLabel).padLeft(((int)backLabel.getPrefWidth() - horizontalShift)* (-1) + "").padTop(verticalShift * (-1));
    }
    
    public void setText(String newText) {
      frontLabel.setText(newText);
      backLabel.setText(newText);
      updatePadding();
    }
    
    public float getWidth() {
    	return frontLabel.width;
    }
    
    public void setStyle(Label.LabelStyle style) {
      frontLabel.setStyle(style);
      // Both labels get the same style, so a separate back style from the six-argument constructor
      // is replaced and only the black colour is reapplied.
      backLabel.setStyle(style);
      backLabel.setColor(Color.BLACK);
      updatePadding();
    }
    
    public void setWidth(float width) {
    	frontLabel.width = backLabel.width = width;
    }
    
    public void setHeight(float height) {
    	frontLabel.height = backLabel.height = height;
    }
    
    public void updatePadding() {
      cell.padLeft(((int)backLabel.getPrefWidth() - horizontalShift)* (-1) + "").padTop(verticalShift * (-1));
    }
    
    public Label getFrontlLabel() {
      return frontLabel;
    }
    
    public Label getBackLabel() {
      return backLabel;
    }
    
    public void setAlignment(int alignment, int lineAlign) {
    	frontLabel.setAlignment(alignment, lineAlign);
    	backLabel.setAlignment(alignment, lineAlign);
    	align(alignment);
    }

}
