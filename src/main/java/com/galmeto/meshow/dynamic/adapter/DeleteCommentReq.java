/*
 * A delete-comment request that needs no network setup of its own: the constructor passes null and
 * 0 to DeleteNewsCommentReq. createParser attaches the list position and the NewsComment to an
 * RcParser as extras keyed "position" and "NewsComment", so both fields must be set before the
 * parser is built.
 */
package com.galmeto.meshow.dynamic.adapter;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.meshow.room.sns.req.DeleteNewsCommentReq;

 class DeleteCommentReq extends DeleteNewsCommentReq {
     int position;
     NewsComment comment;

     protected DeleteCommentReq() {
         super(null, 0);
     }

     @Override
     public Parser createParser() {
         RcParser parser = new RcParser();
         parser.putExtra("position", position);
         parser.putExtra("NewsComment", comment);
         return parser;
     }
 }
