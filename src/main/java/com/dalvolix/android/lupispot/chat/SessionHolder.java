/*
 * Lets the chat session link its upload handler with the handler of a peer session.
 */
package com.dalvolix.android.lupispot.chat;

interface SessionHolder {
	UploadHandler getHandler();
}
