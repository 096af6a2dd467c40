/*
 * Holds one chat entry: the text body, a media path, its file type, the time, and whether the
 * local user sent it.
 */
package com.lanlelix.android.laddu.model;

public class ChatMessage {
    public String body,image,time,filetypes;
    public boolean isMine;

    public ChatMessage(String message,String filetype, String chat_media, boolean  isMINE,String chat_time) {
        this.body=message;
        this.isMine=isMINE;
        this.image=chat_media;
        this.filetypes=filetype;
        this.time=chat_time;
    }
}
