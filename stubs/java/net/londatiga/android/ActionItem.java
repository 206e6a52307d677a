// Stand-in for net.londatiga.android.ActionItem (QuickAction popup library): one titled entry of a
// QuickAction, with the id handed to its click listener.
package net.londatiga.android;

public class ActionItem {
	private String title;
	private int actionId = -1;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
}
