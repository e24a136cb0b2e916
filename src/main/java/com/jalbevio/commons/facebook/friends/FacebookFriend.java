/*
 * Holds one friend entry parsed from a Graph API JSON object: its name, its id and whether the
 * friend has the app installed.
 */
package com.jalbevio.commons.facebook.friends;

import com.badlogic.gdx.utils.JsonValue;

public class FacebookFriend {

	private String name;
	private String id;
	private boolean installed = true;

	private FacebookFriend() {
    }
	
	protected FacebookFriend(JsonValue json) {
		this.name = json.getString("name", null);
		this.id = json.getString("id", null);
		// installed stays true when the key is absent or holds neither a number nor a boolean; a
		// number counts as installed only when it equals 1, so 0 or 2 both give false.
		JsonValue installed = json.get("installed");
		if (installed != null) {
			if (installed.isNumber()) {
				this.installed = (installed.asInt() == 1);
			} else if (installed.isBoolean()) {
				this.installed = installed.asBoolean();
			}
		}
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

    public boolean isAppUser() {
        return installed;
    }
}
