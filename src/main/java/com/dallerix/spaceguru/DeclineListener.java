/*
 * Click handler for the dialog panel's decline button; unlike BuyListener it opens nothing, and
 * only releases the wake lock and marks the owning DialogPanel finished.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

class DeclineListener implements ClickListener
{
	final DialogPanel dialogPanel;
	
	DeclineListener(DialogPanel dialogPanel)
	{
		this.dialogPanel = dialogPanel;
	}
	
	@Override
	public void onClick(Widget widget, RenderContext context)
	{
		// On any screen change, the wake lock is released before the dialog panel is marked
		// finished.
		context.getActivity().releaseWakeLock();
		dialogPanel.finished = true;
	}
}
