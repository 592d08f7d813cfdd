// Stand-in for the ShareSDK one-key share screen: Android's share chooser with the title, text and url.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class OnekeyShare {

	private final HashMap<String, Object> params = new HashMap<String, Object>();

	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", true);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/**
	 * Unlike ShareSDK's own share screen, this stub opens Android's chooser with only title, text
	 * and url. The other stored parameters are ignored.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, (String) params.get("title"));
		send.putExtra(Intent.EXTRA_TEXT, params.get("text") + " " + params.get("url"));
		context.startActivity(Intent.createChooser(send, (String) params.get("title")));
	}
}
