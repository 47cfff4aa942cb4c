/*
 * Holds one question's answered flag, type byte, text view and answer buttons.
 */
package pelbezo.imeeting.viewcontroller;

import android.widget.TextView;

import java.util.ArrayList;

import pelbezo.common.HoverButton;

class QuestionContent {
	boolean hasAnswered = false;
	byte quesType;
	TextView questxV = null;
	ArrayList<HoverButton> quesBtn = new ArrayList<HoverButton>();
}
