/*
 * Converts one message JSON object into a serializable tree of model objects whose public fields
 * callers read: its author, links, resources, assets, likes, location, question, subjects,
 * replies, shared message, actions and calendar. The constructor resets its fields, then runs a
 * fixed sequence of optional sections, most guarded by an isNull test on their key and each
 * delegating to the matching model class. Replies recurse into this same constructor. Resources
 * and assets are also sorted into derived lists for images, files and meetings. Any exception is
 * logged and ends parsing, so every section after the failure keeps its defaults.
 */
package com.tibco.tibbr.models;

import android.text.Html;

import com.androidquery.AQuery;
import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDataModel implements Serializable {
	
	public long sortId;
	public boolean broadcast;
	
	public String state;
	public String content ;
	public String richContent;
	public String createdAt;
	public String messageType; 
	public String shareContent;
	public String shareCreatedAt;
	public String sharePersonName;
	public String shareLikesCount;
	public String shareRepliesCount;
	public String sharePersonImageUrl;
	public String sharePostedtoDisplayName;
	public String applicationDefinitionGUID;
	public String applicationDefinitionName;
	
	public int id ;
	public int userId;
	public int parentId;
	public int likeCount;
	public int shareUserId;
	public int sharePostedtoId;
	public int messageRepliesCount;
	public int embeddingMessagesCount;
	
	public boolean isAnnouncement;
	public boolean isReplyToreply;
	public boolean isPrivateMessage;
	
	public UserDataModel replyUserModel;
	
	public QuestionsDataModel questionsModel;
	public UserDataModel userDataModel;
	public EogActionDataModel eogModel ;
	public LocationDataModel locationDataModel;
	/**
	 * Transient, so Java serialization skips these raw JSON objects. After deserialization they
	 * are null, and only the share fields parsed from them survive.
	 */
	public transient JSONObject embeddedMessagesJsonObject;
	public transient JSONObject shareUserJsonObject;
	
	public ArrayList<String> messageActionsList;
	/**
	 * imageCount holds preview locations of image assets. For each image asset, imageCount,
	 * imageOriginalLocationList, dataContentTypeList, dataFileName and assetImageModelList each
	 * receive one entry, so equal indexes refer to the same asset.
	 */
	public ArrayList<String> imageCount;
	public ArrayList<String> imageOriginalLocationList;
	
	public ArrayList<String> dataContentTypeList;
	/**
	 * dataFileName, fileCount and the three resource lists with initializers are created at
	 * construction and not reset in the constructor body, so they are non-null after construction
	 * even when their keys are missing.
	 */
	public ArrayList<String> dataFileName = new ArrayList<String>();
	
	/**
	 * fileCount gets one entry per named file, holding that file's preview URL or location rather
	 * than its name, so its size is the number of named files.
	 */
	public ArrayList<String> fileCount = new ArrayList<String>();
	
	
	public ArrayList<SubjectDataModel> subjectArrayList;
	public ArrayList<SubjectDataModel> shareSubjectArrayList;
	public ArrayList<UserDataModel> likeToList;
	public ArrayList<MessageDataModel> repliesArrayList;
	public ArrayList<LinkDataModel> linksList;
	public ArrayList<AssetDataModel> assetsList;
	public ArrayList<AssetDataModel> assetImageModelList;
	
	public ArrayList<ResourcesDataModel> resourcesModelList;
	public ArrayList<ResourcesDataModel> nativeAssetsResourcesModelList = new ArrayList<ResourcesDataModel>();
	public ArrayList<ResourcesDataModel> meetingResourcesModelList;
	public ArrayList<ResourcesDataModel> resourceImageModelList = new ArrayList<ResourcesDataModel>();
	public ArrayList<ResourcesDataModel> resourcesFileModelList = new ArrayList<ResourcesDataModel>();

	public CalenderDataModel calendarModel ;


	/**
	 * A null jobject makes the first opt call throw after isAnnouncement has been stored. The
	 * exception is caught and logged, and everything else stays at the defaults set below.
	 */
	public MessageDataModel(JSONObject jobject,boolean isAnnouncement) 
	{
		this.isAnnouncement = false;
		isReplyToreply  = false;
		
		sortId = 0;
		broadcast  = false;
		
		state = null;
		replyUserModel = null;
		content  = null ;
		richContent = null;
		createdAt = null;
		messageType = null; 
		shareContent = null;
		shareCreatedAt =null;
		sharePersonName = null;
		shareLikesCount = null;
		shareRepliesCount = null;
		sharePersonImageUrl = null;
		sharePostedtoDisplayName  = null;
		applicationDefinitionName = null;
		applicationDefinitionGUID = null;
		
		id  = 0;
		userId = 0;
		parentId  = 0;
		likeCount = 0;
		shareUserId = 0;
		sharePostedtoId  =  0;
		messageRepliesCount = 0;
		embeddingMessagesCount = 0;
		
		isPrivateMessage = false;

		questionsModel  = null;
		userDataModel = null;
		eogModel = null ;
		locationDataModel = null;
		
		messageActionsList  = null;
		subjectArrayList = null;
		shareSubjectArrayList = null;
		repliesArrayList  = null;
		linksList = null;
		assetsList = null;
		assetImageModelList = null;
		likeToList  = null;
		imageCount = null;
		imageOriginalLocationList = null;
		dataContentTypeList = null;
		
		resourcesModelList = null;
		meetingResourcesModelList = null;
	
		calendarModel = null;

		try 
		{
			this.isAnnouncement = isAnnouncement;
			
			broadcast = jobject.optBoolean("broadcast");
			embeddingMessagesCount = jobject.optInt("embedding_messages_count");
			isPrivateMessage = jobject.optBoolean("private_message");

			content = jobject.optString("content");
			// Line breaks are turned into <br> before Html.fromHtml, which would otherwise
			// collapse raw newlines as HTML whitespace. For example "a\r\nb" becomes "a\r<br>b",
			// then "a<br><br>b", which comes out as "a", two newlines, "b". fromHtml also strips
			// tags and decodes entities, so content ends up as plain text.
			content = content.replaceAll("\n", "<br>");
			content = content.replaceAll("\r", "<br>");

			content = Html.fromHtml(content).toString();

			// rich_content goes through the same newline and HTML conversion, so richContent is
			// plain text as well.
			richContent = jobject.optString("rich_content");
			richContent = richContent.replaceAll("\n", "<br>");
			richContent = richContent.replaceAll("\r", "<br>");

			richContent = Html.fromHtml(richContent).toString();
			createdAt = jobject.optString("created_at");


			id = jobject.optInt("id");
			parentId = jobject.optInt("parent_id");
			userId = jobject.optInt("user_id");
			sortId = jobject.optLong("sort_id");
			messageRepliesCount = jobject.optInt("replies_count");
			likeCount = jobject.optInt("likes_count");
			messageType = jobject.optString("mtype");
			// state defaults to "read". Only a states value equal to unread, ignoring case and
			// surrounding spaces, marks the message unread.
			state = "read";
			

			if (!jobject.isNull("states")) {

				if (jobject.optString("states").trim().equalsIgnoreCase("unread")) {

					state = "unread";
				}
				else {

					state = "read";
				}
			}

			applicationDefinitionName = jobject.optString("application_definition_name");

			if (!jobject.isNull("user")) {

				userDataModel = new UserDataModel(jobject.optJSONObject("user"));		
			}

			if (!jobject.isNull("eog_action")) {

				eogModel = new EogActionDataModel(jobject.optJSONObject("eog_action"));		
			}

			// linksList stays null when links is absent or not an array. optJSONArray returns null
			// for a non-array value, which is why the second check is needed.
			if (!jobject.isNull("links")) {

				JSONArray linkJsonArray = jobject.optJSONArray("links");

				if (linkJsonArray != null) {

					linksList = new ArrayList<LinkDataModel>();

					int count = linkJsonArray.length();


					for (int linkCount = 0; linkCount <  count; linkCount ++) {

						linksList.add(new LinkDataModel(linkJsonArray.optJSONObject(linkCount)));
					}
				}				
			}

			// reply_of_reply must be a JSON object. Its nested user becomes replyUserModel, and
			// the message is flagged as a reply to a reply.
			if (!jobject.isNull("reply_of_reply")) {

				JSONObject replyToReplyModel = (JSONObject) jobject.opt("reply_of_reply");
				replyUserModel = new UserDataModel(replyToReplyModel.optJSONObject("user"));
				isReplyToreply = true;	
				
			}
			if (!jobject.isNull("resources")) {

				JSONArray resourcesJsonArray = jobject.optJSONArray("resources");
				// resourcesModelList is created whenever resources is present, so it can be
				// non-null but empty when every entry is a meeting or a native file.
				resourcesModelList = new ArrayList<ResourcesDataModel>();
				int resourcesJsonArrayCount = resourcesJsonArray.length();

				for (int i = 0; i < resourcesJsonArrayCount; i++) {

					ResourcesDataModel  resourcesModel = new ResourcesDataModel(resourcesJsonArray.optJSONObject(i));
					JSONObject jsonObject = resourcesJsonArray.optJSONObject(i);

					// applicationDefinitionGUID is cleared for each resource, so a resource
					// without its own definition is routed by no GUID.
					applicationDefinitionGUID = null;
					if (!jsonObject.isNull("application_definition")) {

						JSONObject applicationDefinitionObject = jsonObject.optJSONObject("application_definition");
						applicationDefinitionGUID  = applicationDefinitionObject.optString("guid");
					}

					// Each resource goes to exactly one list. A resourceType containing meeting
					// wins first, even if the resource also has a tibbr_native_files GUID. Next
					// comes a GUID equal to tibbr_native_files in any case. Everything else goes
					// to resourcesModelList.
					if (resourcesModel.resourceType != null && resourcesModel.resourceType.contains("meeting")) {

						if (meetingResourcesModelList == null) {

							meetingResourcesModelList = new ArrayList<ResourcesDataModel>();
						}
						meetingResourcesModelList.add(resourcesModel);
					}					
					else if (applicationDefinitionGUID != null && applicationDefinitionGUID.toString().equalsIgnoreCase("tibbr_native_files")) 
					{
						nativeAssetsResourcesModelList.add(resourcesModel);
					}
					else 
					{
						resourcesModelList.add(resourcesModel);
					}
				}
				// After the loop, the applicationDefinitionGUID field holds the last resource's
				// GUID, or null if that resource had no definition.
				if(nativeAssetsResourcesModelList.size()>0)
				{
					// These two lists are only created here, not filled. The assets section below
					// adds entries to them.
					if(imageCount==null)
					{
						imageCount = new ArrayList<String>();
					}
					if(imageOriginalLocationList==null)
					{
						imageOriginalLocationList = new ArrayList<String>();
					}
					int count = nativeAssetsResourcesModelList.size();
					for(int i=0;i<count;i++)
					 {
						 // A native file with a non-empty preview URL and a content type
						 // containing image goes to resourceImageModelList. Every other native
						 // file, including one with no preview URL, goes to
						 // resourcesFileModelList.
						 if(nativeAssetsResourcesModelList.get(i).filePreviewUrl!=null && nativeAssetsResourcesModelList.get(i).filePreviewUrl.length() > 0){
							 if(nativeAssetsResourcesModelList.get(i).fileContentType.contains("image"))
							 {
								 resourceImageModelList.add(nativeAssetsResourcesModelList.get(i));							 
							 }else
							 {
								resourcesFileModelList.add(nativeAssetsResourcesModelList.get(i)) ;
							 }						
						 }
						 else{
							 resourcesFileModelList.add(nativeAssetsResourcesModelList.get(i)) ;
							
						 }
					 }
					int nativeFilesResourcesModellistCount = nativeAssetsResourcesModelList.size();
					// A second pass adds each native file's preview URL to fileCount when the file
					// has a non-empty name. For example, two named files and one unnamed file add
					// two entries.
					for(int i=0;i<nativeFilesResourcesModellistCount;i++)
					{
						if(nativeAssetsResourcesModelList.get(i).fileName!=null && !nativeAssetsResourcesModelList.get(i).fileName.isEmpty() )
						{
							fileCount.add(nativeAssetsResourcesModelList.get(i).filePreviewUrl);
						}
					}
				}
			}

			if (!jobject.isNull("assets")) {

				JSONArray assetsJsonArray = jobject.optJSONArray("assets");

				// Every asset is parsed into assetsList. The derived image lists below are created
				// only when that list is non-empty.
				assetsList = new ArrayList<AssetDataModel>();

				int count = assetsJsonArray.length();

				for (int assetsCount = 0; assetsCount <  count; assetsCount ++) {

					AssetDataModel assetModel =  new AssetDataModel(assetsJsonArray.optJSONObject(assetsCount));

					assetsList.add(assetModel);
				}
				if(assetsList.size()!=0)
				{
					int assetsListCount = assetsList.size();
					assetImageModelList = new ArrayList<AssetDataModel>();
					if(imageCount==null)
					{
						imageCount = new ArrayList<String>();
					}
					if(imageOriginalLocationList==null)
					{
						imageOriginalLocationList = new ArrayList<String>();
					}
					if(dataContentTypeList==null)
					{
						dataContentTypeList = new ArrayList<String>();
					}
					for (int i = 0; i < assetsListCount; i++) 
					{
						// An asset counts as an image only when it has a non-empty preview
						// location and a content type containing image. For example, an image/png
						// asset with a preview location adds one entry to each of the five image
						// lists, while a PDF with a file name adds only to fileCount.
						if(assetsList.get(i).previewLocation!= null && !assetsList.get(i).previewLocation.isEmpty() && assetsList.get(i).dataContentType.contains("image"))
						{						
									imageCount.add(assetsList.get(i).previewLocation);
									imageOriginalLocationList.add(assetsList.get(i).originalLocation);
									dataContentTypeList.add(assetsList.get(i).dataContentType);
									dataFileName.add(assetsList.get(i).dataFileName);
									assetImageModelList.add(assetsList.get(i));
						}
						// This test is independent of the image test, so a named image asset lands
						// in both the image lists and fileCount.
						if(assetsList.get(i).dataFileName!=null && !assetsList.get(i).dataFileName.isEmpty())
						{
							fileCount.add(assetsList.get(i).previewLocation);
						}				
					}
				}
			}		

			if (!jobject.isNull("like_to")) {

				JSONArray likeJsonArray  = jobject.optJSONArray("like_to");


				likeToList = new ArrayList<UserDataModel>();


				int count = likeJsonArray.length();


				for (int likesCount = 0; likesCount <  count; likesCount ++) {

					UserDataModel userLikeModel =  new UserDataModel(likeJsonArray.optJSONObject(likesCount));


					likeToList.add(userLikeModel);
				}

				// likeCount is replaced by the number of like_to entries. likes_count 5 with two
				// like_to users gives 2.
				likeCount = likeToList.size();

			}	

			if (!jobject.isNull("geo_location")) {

				locationDataModel = new LocationDataModel(jobject.optJSONObject("geo_location"));		
			}
			if (!jobject.isNull("question")) {

				questionsModel = new QuestionsDataModel(jobject.optJSONObject("question"));		
			}

			// Each subject becomes a SubjectDataModel. The list stays null when subjects is
			// absent.
			if (!jobject.isNull("subjects")) {

				JSONArray subjectJsonArray = jobject.optJSONArray("subjects");

				subjectArrayList = new ArrayList<SubjectDataModel>();

				int count = subjectJsonArray.length();

				for (int subjectList = 0; subjectList <  count; subjectList ++) {

					SubjectDataModel subjectModel =  new SubjectDataModel(subjectJsonArray.optJSONObject(subjectList));
					subjectArrayList.add(subjectModel);
				}
			}	
			if (!jobject.isNull("messages")) {

				JSONArray repliesJsonArray = jobject.optJSONArray("messages");
				int count = repliesJsonArray.length()-1;

				// replies are added in reverse order
				repliesArrayList = new ArrayList<MessageDataModel>();

				// Walking from the last index down to 0 turns [r1, r2, r3] into [r3, r2, r1]. Each
				// reply recurses into this constructor with isAnnouncement false, so a reply's own
				// messages key is parsed the same way. An empty array gives count -1 and an empty
				// list.
				for (int repliesCount = count; repliesCount >=  0; repliesCount--) {

					MessageDataModel repliesMessageModel =  new MessageDataModel(repliesJsonArray.optJSONObject(repliesCount),false);
					repliesArrayList.add(repliesMessageModel);
				}
			}

			if (!jobject.isNull("embedded_message")) {

				embeddedMessagesJsonObject = jobject.optJSONObject("embedded_message");

				// The shared message's like and reply counts are kept as strings. Its author
				// fields come from its nested user object, which has to be present for the author
				// fields and shared subjects after it to be set.
				shareContent = embeddedMessagesJsonObject.optString("content");
				shareLikesCount = embeddedMessagesJsonObject.optString("likes_count");
				shareRepliesCount = embeddedMessagesJsonObject.optString("replies_count");
				shareCreatedAt = embeddedMessagesJsonObject.optString("created_at");				
				shareUserJsonObject = embeddedMessagesJsonObject.optJSONObject("user");
				shareUserId = shareUserJsonObject.optInt("id");
				sharePersonName = shareUserJsonObject.optString("display_name");
				sharePersonImageUrl = shareUserJsonObject.optString("profile_image_url");

				if (!embeddedMessagesJsonObject.isNull("subjects")) {

					JSONArray subjectsPostedToArray =  embeddedMessagesJsonObject.optJSONArray("subjects");

					if (subjectsPostedToArray != null) {

						shareSubjectArrayList = new ArrayList<SubjectDataModel>();

						int count = subjectsPostedToArray.length();

						for (int subjectList = 0; subjectList <  count; subjectList++) {

							shareSubjectArrayList.add(new SubjectDataModel(subjectsPostedToArray.optJSONObject(subjectList)));
						}

						// The first shared subject supplies the posted-to name and user_id. An
						// empty subjects array leaves them null and 0.
						JSONObject jsonObject =  subjectsPostedToArray.optJSONObject(0);

						if (jsonObject != null) {

							sharePostedtoDisplayName = jsonObject.optString("display_name");
							sharePostedtoId = jsonObject.optInt("user_id");
						}
					}					
				}
			}	

			String messageActions = "";
			
			// A missing or null actions key becomes "", and splitting "" yields one empty string,
			// so messageActionsList then holds a single empty entry. "like,reply" gives [like,
			// reply]. The list exists whenever parsing reaches this point.
			if (jobject.isNull("actions")) {
				
				 messageActions = "";	
			}else
			{
				 messageActions = jobject.optString("actions");
			}

			if (messageActions !=  null) {

				messageActionsList = new ArrayList<String>();

				String[] actionsObject = messageActions.split(",");

				for (String object : actionsObject) {

					messageActionsList.add(object.toString());
				}
			}

			if (!jobject.isNull("calendar")) {

				// The calendar object becomes a CalenderDataModel, which logs its own parse
				// errors.
				calendarModel = new CalenderDataModel(jobject.optJSONObject("calendar"));		
			}
		} 
		catch (Exception e) 
		{
			RawAppUtils.showLog("MessageDataModel", "parsing error|" + e);
		}
	}
	
	 AQuery aQuery;
	/**
	 * The constructor never sets unreadRepliesCount, so it is 0 after construction.
	 */
	public int unreadRepliesCount;	
}
