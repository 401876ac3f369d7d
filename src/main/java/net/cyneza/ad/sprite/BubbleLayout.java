/*
 * Draws a speech bubble as a vertical stack of three horizontal rows, in which eight image pieces
 * frame a white text view at the centre of the middle row. The constructor builds the rows once.
 * setBubbleText then sets the text and resizes only the middle pieces, so the corners keep their
 * image size while the top, bottom and side strips stretch to the measured text. longestLine
 * supplies the text that setBubbleText measures for the width.
 */
package net.cyneza.ad.sprite;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BubbleLayout extends LinearLayout {
	private Context context;
	private ImageView topLeftBubble;
	private ImageView topMiddleBubble;
	private ImageView topRightBubble;
	private ImageView middleLeftBubble;
	private ImageView middleRightBubble;
	private ImageView bottomLeftBubble;
	private ImageView bottomMiddleBubble;
	private ImageView bottomRightBubble;
	private TextView bubbleText;
	/**
	 * Text size passed to setTextSize, and also the base of the pixel heights in setBubbleText: 14
	 * gives 28 for one line and 56 for two.
	 */
	private int textSize = 14;

	public BubbleLayout(Context context) {
		super(context);
		this.context = context;
		buildLayout();
	}

	/**
	 * Rows are added top, middle, bottom, and each row adds its pieces left to right, so the order
	 * of the addView calls decides where each image appears in the frame.
	 */
	private void buildLayout() {
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout topLayout = new LinearLayout(context);
		topLayout
				.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		topLeftBubble = new ImageView(context);
		topLeftBubble.setBackgroundDrawable(ImageUtils.loadDrawable(context,
				"bubble/bubble_1.png", true));
		topLeftBubble.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		topMiddleBubble = new ImageView(context);
		topMiddleBubble.setBackgroundDrawable(ImageUtils.loadDrawable(context,
				"bubble/bubble_8.png", true));
		topMiddleBubble.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		topRightBubble = new ImageView(context);
		topRightBubble.setBackgroundDrawable(ImageUtils.loadDrawable(context,
				"bubble/bubble_7.png", true));
		topRightBubble.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		topLayout.addView(topLeftBubble);
		topLayout.addView(topMiddleBubble);
		topLayout.addView(topRightBubble);
		LinearLayout middleLayout = new LinearLayout(context);
		middleLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		middleLeftBubble = new ImageView(context);
		middleLeftBubble.setBackgroundDrawable(ImageUtils.loadDrawable(context,
				"bubble/bubble_2.png", true));
		middleLeftBubble.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		bubbleText = new TextView(context);
		bubbleText.setBackgroundColor(Color.WHITE);
		bubbleText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		middleRightBubble = new ImageView(context);
		middleRightBubble.setBackgroundDrawable(ImageUtils.loadDrawable(context,
				"bubble/bubble_6.png", true));
		middleRightBubble.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		middleLayout.addView(middleLeftBubble);
		middleLayout.addView(bubbleText);
		middleLayout.addView(middleRightBubble);
		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		bottomLeftBubble = new ImageView(context);
		bottomLeftBubble.setId(3);
		bottomLeftBubble.setBackgroundDrawable(ImageUtils.loadDrawable(context,
				"bubble/bubble_3.png", true));
		bottomLeftBubble.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		bottomMiddleBubble = new ImageView(context);
		bottomMiddleBubble.setBackgroundDrawable(ImageUtils.loadDrawable(context,
				"bubble/bubble_4.png", true));
		bottomMiddleBubble.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		bottomRightBubble = new ImageView(context);
		bottomRightBubble.setBackgroundDrawable(ImageUtils.loadDrawable(context,
				"bubble/bubble_5.png", true));
		bottomRightBubble.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		bottomLayout.addView(bottomLeftBubble);
		bottomLayout.addView(bottomMiddleBubble);
		bottomLayout.addView(bottomRightBubble);
		addView(topLayout);
		addView(middleLayout);
		addView(bottomLayout);
	}

	/**
	 * Returns the longer of the first two lines, or the string unchanged when it has no newline; a
	 * tie keeps the first line. For "ab\ncde" the result is "cde", and a third line is never
	 * compared.
	 */
	private String longestLine(String fullString) {
		if (fullString.contains("\n")) {
			// The limit -1 keeps a trailing empty line, so "text\n" still has two lines.
			String[] lines = fullString.split("\n", -1);
			if (lines[0].length() >= lines[1].length()) {
				fullString = lines[0];
			} else {
				fullString = lines[1];
			}
		}
		return fullString;
	}

	public void setBubbleText(String content) {
		// Size and bold are set on the paint before measuring, so the width below is taken with
		// the same settings the text is drawn with.
		bubbleText.setTextSize(this.textSize);
		bubbleText.setText(content);
		bubbleText.setTextColor(Color.BLACK);
		bubbleText.getPaint().setFakeBoldText(true);
		int width = (int) bubbleText.getPaint().measureText(
				longestLine(content));
		int height;
		// The height allows two text sizes per line and counts at most two lines: with textSize 14
		// a single line gets 28 px, and any text containing a newline gets 56 px.
		if (content.contains("\n")) {
			height = textSize * 2 * 2;
		} else {
			height = textSize * 2;
		}
		// The side pieces share the text height, and the top and bottom middle strips share its
		// width, so the frame stays closed around the text; these layout params exist only because
		// buildLayout set them.
		middleLeftBubble.getLayoutParams().height = height;
		middleRightBubble.getLayoutParams().height = height;
		bubbleText.getLayoutParams().height = height;
		bubbleText.getLayoutParams().width = width;
		bottomMiddleBubble.getLayoutParams().width = width;
		topMiddleBubble.getLayoutParams().width = width;
	}
}
