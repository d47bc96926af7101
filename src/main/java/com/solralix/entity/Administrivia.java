package com.solralix.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The comments of a comment-list reply (CommentRequest); none when the reply has no attachment.
 */
public class Administrivia {

	private ArrayList<Comment> comments = new ArrayList<Comment>();

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void fillThis(JSONObject json) {
		if (json == null) {
			return;
		}
		// A reply without commentModelList leaves the list empty. Entries are appended, so a
		// second fill adds to the first.
		JSONArray array = json.optJSONArray("commentModelList");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				Comment comment = new Comment();
				comment.fillThis(array.optJSONObject(i));
				comments.add(comment);
			}
		}
	}
}
