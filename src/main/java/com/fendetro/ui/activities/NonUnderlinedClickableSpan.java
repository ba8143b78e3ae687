package com.fendetro.ui.activities;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link span drawn without the underline; subclasses give onClick.
 */
public abstract class NonUnderlinedClickableSpan extends ClickableSpan
{
	@Override
	public void updateDrawState(TextPaint ds)
	{
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
