package com.tibco.tibbr;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the content of one post or reply before it is sent; empty or non-positive inputs are
 * ignored, so unset fields keep their defaults.
 */
public class TibbrPost
{
	protected String message = null;
	protected String link = null;
	/**
	 * Zero means "not set"; setReplyToReplyId only stores positive IDs, so zero can never be set
	 * explicitly.
	 */
	protected long replyToReplyId=0;
	/**
	 * Zero means "no parent"; a negative or zero ID passed to setParentId leaves the current value
	 * unchanged.
	 */
	protected long parentId=0;
	protected boolean isPrivateMessage = false;
	/**
	 * Entries are only ever appended, never replaced, and duplicates are kept.
	 */
	protected ArrayList<String> postToList = new ArrayList<String>();
	protected ArrayList<String> attachmentsPathList = new ArrayList<String>();
		
	/**
	 * Set message content
	 * @param message This is the post message. Ignored if null.
	 */
	public void setMessageContent(String message)
	{
		// A null argument keeps the previous message rather than clearing it, so a message cannot
		// be reset to null through this setter.
		if(message != null)
		{
			this.message = message;
		}
	}
	/**
	 * Reply to a specific reply ID.
	 * @param replyToReplyId A reply ID; only positive values are taken.
	 */
	public void setReplyToReplyId(long replyToReplyId)
	{
		if(replyToReplyId > 0)
		{
			this.replyToReplyId = replyToReplyId;
		}
	}
	/**
	 * A reply is marked as private.
	 * @param isPrivateMessage A boolean for specifying whether reply is private or not
	 */
	public void setPrivateMessage(boolean isPrivateMessage)
	{
		this.isPrivateMessage = isPrivateMessage;
	}
	/**
	 * Reply to a specific TibbrPost ID
	 * @param parentId A TibbrPost ID that is replied to; only positive values are taken.
	 */
	public void setParentId(long parentId)
	{
		if(parentId > 0)
		{
			this.parentId = parentId;
		}
	}
	/**
	 * Set URLs enclosed within the text of the TibbrPost
	 * @param link URL that is contained within text of TibbrPost.
	 */
	public void setLink(String link)
	{
		if(link != null)
		{
			this.link = link;
		}
	}
	/**
	 * Set list of Subjects and users to whom we want to add TibbrPost.
	 * @param postToEntry Subject to add TibbrPost.
	 */
	public void setPostToEntries(String postToEntry)
	{
		if(postToEntry != null)
		{
			postToList.add(postToEntry);
		}
	}
	
	/**
	 * Set list of Subjects and users to whom we want to add TibbrPost.
	 * @param postToEntries ArrayList of Subjects to add TibbrPost.
	 */
	public void setPostToEntries(ArrayList<String> postToEntries)
	{
		// A null or empty list adds nothing; null elements inside a non-empty list are still
		// appended.
		if(postToEntries != null && postToEntries.size() > 0)
		{
			for(String postToEntry : postToEntries)
			{
				postToList.add(postToEntry);
			}
		}
	}	

	/**
	 * Add attachments by adding file paths in new request for posting TibbrPost
	 * @param attachmentFilePath Path of file that to be attached with TibbrPost
	 */
	public void setAttachmentFilePath(String attachmentFilePath)
	{
		if(attachmentFilePath != null && attachmentFilePath.length() > 0)
		{
			File file = new File(attachmentFilePath);
			
			// A path is kept only if the file exists at the time of the call; missing files are
			// dropped without any error.
			if(file.exists())
			{
				attachmentsPathList.add(attachmentFilePath);
			}
		}		
	}
	
	/**
	 * Add attachments by adding file paths in new request for posting TibbrPost
	 * @param attachmentFilePaths ArrayList of file paths that to be attached with TibbrPost
	 */
	public void setAttachmentFilePath(ArrayList<String> attachmentFilePaths)
	{
		if(attachmentFilePaths != null && attachmentFilePaths.size() > 0)
		{
			for(String filePath : attachmentFilePaths)
			{
				// Unlike the single-path overload, empty or null entries are not filtered out
				// here, and new File throws NullPointerException on a null element.
				File file = new File(filePath);				
				if(file.exists())
				{
					attachmentsPathList.add(filePath);
				}
			}
		}		
	}		
}
