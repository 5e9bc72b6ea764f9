// Stand-in for the libGDX 0.9.6 engine class of the same name: turns the view's touch and key events into InputProcessor calls, delivered at the next frame.
package com.badlogic.gdx.backends.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

import java.util.ArrayList;
import java.util.List;

public class AndroidInput implements Input, View.OnTouchListener, View.OnKeyListener {
	static final int KEY_DOWN = 0, KEY_UP = 1, KEY_TYPED = 2, TOUCH_DOWN = 3, TOUCH_UP = 4, TOUCH_DRAGGED = 5;

	/** A queued event: type, coordinates or key code, pointer. */
	private static class Event {
		final int type, x, y, pointer;

		Event(int type, int x, int y, int pointer) {
			this.type = type;
			this.x = x;
			this.y = y;
			this.pointer = pointer;
		}
	}

	static final int MAX_POINTERS = 20;
	final boolean[] touched = new boolean[MAX_POINTERS];
	private final List<Event> events = new ArrayList<Event>();
	private final View view;
	private InputProcessor processor;

	/**
	 * The config is ignored here, so no accelerometer or compass listener is ever registered as
	 * real libGDX does.
	 */
	public AndroidInput(Application activity, View view, AndroidApplicationConfiguration config) {
		this.view = view;
		view.setOnTouchListener(this);
		view.setOnKeyListener(this);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		synchronized (events) {
			if (action == MotionEvent.ACTION_MOVE) {
				for (int i = 0; i < event.getPointerCount(); i++)
					touch(TOUCH_DRAGGED, event, i);
			} else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
				touch(TOUCH_DOWN, event, event.getActionIndex());
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) {
				touch(TOUCH_UP, event, event.getActionIndex());
			}
		}
		return true;
	}

	private void touch(int type, MotionEvent event, int index) {
		int pointer = event.getPointerId(index);
		if (pointer >= MAX_POINTERS) return;
		int x = (int)event.getX(index), y = (int)event.getY(index);
		touched[pointer] = type != TOUCH_UP;
		events.add(new Event(type, x, y, pointer));
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		synchronized (events) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				events.add(new Event(KEY_DOWN, keyCode, 0, 0));
				if (event.getUnicodeChar() != 0) events.add(new Event(KEY_TYPED, event.getUnicodeChar(), 0, 0));
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				events.add(new Event(KEY_UP, keyCode, 0, 0));
			} else if (event.getCharacters() != null) {
				for (char c : event.getCharacters().toCharArray())
					events.add(new Event(KEY_TYPED, c, 0, 0));
			}
		}
		return false;
	}

	/** Hands the queued events to the input processor; called once a frame. */
	void processEvents() {
		List<Event> pending;
		synchronized (events) {
			pending = new ArrayList<Event>(events);
			events.clear();
		}
		if (processor == null) return;
		for (Event e : pending) {
			switch (e.type) {
			case KEY_DOWN:
				processor.keyDown(e.x);
				break;
			case KEY_UP:
				processor.keyUp(e.x);
				break;
			case KEY_TYPED:
				processor.keyTyped((char)e.x);
				break;
			case TOUCH_DOWN:
				processor.touchDown(e.x, e.y, e.pointer, 0);
				break;
			case TOUCH_UP:
				processor.touchUp(e.x, e.y, e.pointer, 0);
				break;
			default:
				processor.touchDragged(e.x, e.y, e.pointer);
			}
		}
	}

	public boolean isTouched(int pointer) {
		return pointer >= 0 && pointer < MAX_POINTERS && touched[pointer];
	}

	public void setInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}

	public InputProcessor getInputProcessor() {
		return processor;
	}

	/** Asks for a line of text in a dialog; the answer reaches the listener on the main thread. */
	public void getTextInput(final TextInputListener listener, final String title, final String text) {
		view.post(new Runnable() {
			public void run() {
				final EditText input = new EditText(view.getContext());
				input.setText(text);
				input.setSingleLine();
				new AlertDialog.Builder(view.getContext()).setTitle(title).setView(input)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The answer and the two cancel calls reach the listener directly on
							// the main thread, while real libGDX posts them to the render thread
							// through Gdx.app.postRunnable.
							listener.input(input.getText().toString());
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							listener.canceled();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							listener.canceled();
						}
					}).show();
			}
		});
	}
}
