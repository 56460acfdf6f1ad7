/*
 * Parses a JSON array of Comment objects into a list through readList, typed by the anonymous
 * TypeReference subclass.
 */
package com.ixsavio.asb.biz;

import android.content.Context;

import com.ixsavio.asb.entity.Comment;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class CommentDao extends BaseDao {
	public CommentDao(Context context) {
		super(context);
	}

	public List<Comment> mapperJson(String json) {
		return readList(json, new TypeReference<ArrayList<Comment>>(){});
	}
}
