// Stand-in for the RongCloud IM kit SDK: an extension of the chat input bar.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

	public abstract static class ExtendProvider extends InputProvider {
		public ExtendProvider(RongContext context) {
		}
	}
}
