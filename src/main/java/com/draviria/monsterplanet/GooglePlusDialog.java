package com.draviria.monsterplanet;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draviria.animaltown.ui.common.UiText;
import com.draviria.games.common.GoogleSocialHandler;

/**
 * The +1 request shown once the player is signed in to Google+: the message, a button that opens
 * the game's store page (where the +1 is given) and one that closes the dialog.
 */
public class GooglePlusDialog extends Dialog {

	public GooglePlusDialog(final AndroidGame androidGame, GoogleSocialHandler googleSocialHandler) {
		super(androidGame);
		setTitle("+1");
		LinearLayout layout = new LinearLayout(androidGame);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView message = new TextView(androidGame);
		message.setText(UiText.GOOGLE_PLUS1_POPUP_DESC.getText());
		layout.addView(message);

		Button plusOneButton = new Button(androidGame);
		plusOneButton.setText("+1");
		plusOneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				androidGame.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + androidGame.getPackageName())));
			}
		});
		layout.addView(plusOneButton);

		Button closeButton = new Button(androidGame);
		closeButton.setText(UiText.EXIT.getText());
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		layout.addView(closeButton);
		setContentView(layout);
	}
}
