// Stand-in for the libGDX 0.9.6 engine interface of the same name: touch, keys and text input.
package com.badlogic.gdx;

public interface Input {
	interface TextInputListener {
		void input(String text);

		void canceled();
	}

	class Keys {
		public static final int HOME = 3;
		public static final int BACK = 4;
		public static final int DPAD_UP = 19;
		public static final int DPAD_DOWN = 20;
		public static final int F = 34;
		public static final int R = 46;
		public static final int S = 47;
		public static final int DEL = 67;
		public static final int MENU = 82;
		public static final int CONTROL_LEFT = 129;
	}

	void getTextInput(TextInputListener listener, String title, String text);

	boolean isTouched(int pointer);

	void setInputProcessor(InputProcessor processor);

	InputProcessor getInputProcessor();
}
