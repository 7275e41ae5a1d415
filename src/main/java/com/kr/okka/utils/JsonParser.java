/*
 * Turns JSON response bodies from the server into the app's model objects through static methods
 * that share no state, so they can be called in any order. Most methods parse the body with
 * org.json and then either walk the "data" array, handing each element to a matching parse method
 * that copies fields through the JsonData getters, or read the "data" object back as text and
 * parse it again. Failures are absorbed rather than thrown: list parsers return what they
 * gathered, element parsers return a partly filled object, and most single-object parsers return
 * null. The Result parsers join error payloads into one message and report success when the body
 * cannot be read as errors.
 */
package com.kr.okka.utils;

import com.kr.okka.model.Address;
import com.kr.okka.model.Address2;
import com.kr.okka.model.Bank;
import com.kr.okka.model.BoardByID;
import com.kr.okka.model.BoardCustomer;
import com.kr.okka.model.BoardCustomerDetail;
import com.kr.okka.model.BoardProvider;
import com.kr.okka.model.BoardProviderById;
import com.kr.okka.model.Chat;
import com.kr.okka.model.ChatGroupList;
import com.kr.okka.model.ClassCustomer;
import com.kr.okka.model.Content;
import com.kr.okka.model.Fav;
import com.kr.okka.model.FavUserList;
import com.kr.okka.model.Hashtag;
import com.kr.okka.model.HashtagData;
import com.kr.okka.model.HashtagEstimate;
import com.kr.okka.model.HashtagSelect;
import com.kr.okka.model.InfoUser;
import com.kr.okka.model.InfoUserCustomer;
import com.kr.okka.model.JobByID;
import com.kr.okka.model.JobByIDWorker;
import com.kr.okka.model.JobNow;
import com.kr.okka.model.JobProvider;
import com.kr.okka.model.JobStory;
import com.kr.okka.model.Noti;
import com.kr.okka.model.NotiPopUp;
import com.kr.okka.model.Post;
import com.kr.okka.model.Profile;
import com.kr.okka.model.Property;
import com.kr.okka.model.Property2;
import com.kr.okka.model.PropertySelect;
import com.kr.okka.model.Province;
import com.kr.okka.model.Provinces;
import com.kr.okka.model.Result;
import com.kr.okka.model.Review;
import com.kr.okka.model.ReviewCustomer;
import com.kr.okka.model.ReviewWorker;
import com.kr.okka.model.SearchUserByID;
import com.kr.okka.model.Sex;
import com.kr.okka.model.Sex2;
import com.kr.okka.model.Story;
import com.kr.okka.model.Transaction;
import com.kr.okka.model.TransactionTime;
import com.kr.okka.model.TransactionType;
import com.kr.okka.model.UserBlock;
import com.kr.okka.model.UserRef;
import com.kr.okka.model.Users;
import com.kr.okka.model.WorkerInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	//==============================================Result==========================================================================
	// Joins the first message of each field error; a missing "data" object counts as success.
	public static Result parseResult(String result_str) {
		// errorMsg collects one line per failing field; it starts empty, so when the loop never
		// runs an empty string is what reaches removeLast.
		String errorMsg = "";
		Result result = new Result();
		try {

			JSONObject j = new JSONObject(result_str);
			// getJSONObject throws a JSONException when "data" is absent or holds an array or a
			// plain value, and control jumps to the catch below; that jump is the only way this
			// method reaches its success result.
			JSONObject error = j.getJSONObject("data");
			@SuppressWarnings("rawtypes")
			Iterator iterator = error.keys();

			// Walks the field names of the error object in whatever order keys() gives. Example:
			// {"data":{"email":["already used"],"mobile":["required","too short"]}} builds
			// "already used\nrequired\n" before removeLast is applied.
			while (iterator.hasNext()) {
				String str_key = (String) iterator.next();
				// result.result is lowered only here, inside the loop, so an empty error object {}
				// leaves it at the value Result is constructed with, while message is built from
				// an empty string.
				result.result = false;
				// Each value must be a non-empty array. A plain string or [] makes getJSONArray or
				// getString(0) throw, and the catch then throws away everything gathered so far
				// and reports success. Only index 0 is read, so a field's second and later
				// messages are dropped, as "too short" is in the example above.
				JSONArray arr = error.getJSONArray(str_key);
				errorMsg += arr.getString(0) + "\n";
			}
			result.message = UtilApps.removeLast(errorMsg);

		}

		catch (JSONException e) {
			// Reached both for text that is not JSON at all and for replies without an error
			// object; a caller sees the same result true and empty message as for a real success
			// and cannot tell the cases apart.
			result.result = true;
			result.message = "";
		}

		return result;
	}
	/**
	 * Handles replies whose "data" is an array of flat objects. Every value of every element
	 * becomes one line: {"data":[{"a":"x"},{"b":"y","c":"z"}]} gives "x\ny\nz\n" before
	 * removeLast, with keys inside each element in keys() order.
	 */
	public static Result parseResult2(String result_str) {
		String errorMsg = "";
		Result result = new Result();
		try {

			JSONObject j = new JSONObject(result_str);
			JSONArray error = j.getJSONArray("data");
			
	    	// An empty array skips both loops, so result.result is never lowered and the message
	    	// is built from an empty string.
	    	for(int c = 0; c < error.length(); c++){
	    		JSONObject jj = error.getJSONObject(c);
	    		@SuppressWarnings("rawtypes")
				Iterator iterator = jj.keys();

				while (iterator.hasNext()) {
					String str_key = (String) iterator.next();
					result.result = false;
					// Each value is read with getString; if that throws for a value, the catch
					// drops the partial message and reports success with an empty message.
					errorMsg += jj.getString(str_key) + "\n";
				}
			}
			result.message = UtilApps.removeLast(errorMsg);
		}

		catch (JSONException e) {
			// Unlike parseResult, this variant prints the stack trace before falling back to the
			// success result.
			e.printStackTrace();
			result.result = true;
			result.message = "";
		}

		return result;
	}
	/**
	 * Same joining as parseResult2 but limited to the first element of the "data" array; any later
	 * elements are ignored. An empty array makes getJSONObject(0) throw, which ends in success
	 * with an empty message.
	 */
	public static Result parseResultOrder(String result_str) {
		String errorMsg = "";
		Result result = new Result();
		try {

			JSONObject j = new JSONObject(result_str);
			
			JSONArray jArray = j.getJSONArray("data");
			JSONObject jJSONObject = jArray.getJSONObject(0);
			
			

			@SuppressWarnings("rawtypes")
			Iterator iterator = jJSONObject.keys();

			while (iterator.hasNext()) {
				String str_key = (String) iterator.next();
				result.result = false;
	
				// Example: {"data":[{"qty":"out of stock","price":"changed"}]} yields "out of
				// stock\nchanged\n" (in keys() order) before removeLast trims the joined text.
				String value  = jJSONObject.getString(str_key);
				errorMsg += value + "\n";
			}
			result.message = UtilApps.removeLast(errorMsg);

		}

		catch (JSONException e) {
			e.printStackTrace();
			result.result = true;
			result.message = "";
		}

		return result;
	}
	
	//================================================Login============================================

	public static Result parseResultLogin(String result_str) {

		// Copies the top-level "message" and "error" strings of a login reply without unwrapping
		// "data". result is false on both paths, so the outcome has to be judged from message and
		// error; text that is not a JSON object gives the message "Error" and leaves error unset.
		Result result = new Result();
		try {
			JSONObject j = new JSONObject(result_str);
			result.message = JsonData.getStringData( j, "message");
			result.error = JsonData.getStringData( j, "error");
			result.result = false;

		}
		catch (JSONException e) {
			result.message = "Error";
			result.result = false;
		}		
		return result;		
	}
	//=========================================Profile===============================================
	public static Profile parseProfile(String result_str){
		// Maps a profile whose fields sit at the top level of the body rather than under "data".
		// id is the only field read as an integer; score and the timestamps stay strings. Text
		// that is not a JSON object returns null; otherwise a Profile is returned with whatever
		// JsonData gives for each key, present or not.
		try {
			JSONObject j = new JSONObject(result_str);
			Profile profile = new Profile();
			profile.id = 			JsonData.getIntData(	 	j, 	"id");
			profile.type = 			JsonData.getStringData(		j, 	"type");
			profile.code = 			JsonData.getStringData( 	j, 	"code");
			profile.group_id = 		JsonData.getStringData( 	j, 	"group_id");
			profile.shop_id = 		JsonData.getStringData( 	j, 	"shop_id");
			profile.name = 			JsonData.getStringData(		j, 	"name");
			profile.tel = 			JsonData.getStringData( 	j, 	"tel");
			profile.email = 		JsonData.getStringData(		j, 	"email");
			profile.username = 		JsonData.getStringData( 	j, 	"username");
			profile.image = 		JsonData.getStringData(		j, 	"image");
			profile.status = 		JsonData.getStringData(		j, 	"status");
			profile.current_location =JsonData.getStringData(   j, 	"current_location");
			profile.remember_token =JsonData.getStringData(  	j, 	"remember_token");
			profile.created_at =	JsonData.getStringData(   	j, 	"created_at");
			profile.updated_at =	JsonData.getStringData(		j,	"updated_at");
			profile.deleted_at =	JsonData.getStringData(		j,	"deleted_at");
			profile.created_by = 	JsonData.getStringData(		j,	"created_by");
			profile.updated_by =	JsonData.getStringData(		j,	"updated_by");
			profile.deleted_by =	JsonData.getStringData(		j,	"deleted_by");
			profile.token =			JsonData.getStringData(		j,	"token");
			profile.score =			JsonData.getStringData(		j,	"score");
			
			
			return profile;
		} catch (JSONException e) {
			return null;
		}	
	}
	
	//================================================INFO====================================

	public static ArrayList<WorkerInfo> parseWorkerInfoList(String result_str){
		// Reads the "data" array and builds one WorkerInfo per element. A body that is not JSON,
		// or one without a "data" array, is caught and gives an empty list. An element that is not
		// an object stops the loop and keeps the workers already added. parseWorkerInfo catches
		// its own exceptions, so a malformed worker still adds a partly filled entry.
		ArrayList<WorkerInfo> workerInfoList = new ArrayList<>();
		try {

			JSONObject js = new JSONObject(result_str);
			JSONArray arr = js.getJSONArray("data");
			for(int i=0;i<arr.length();i++)
			{
				JSONObject j = arr.getJSONObject(i);
				WorkerInfo workerInfo = parseWorkerInfo(j);
				workerInfoList.add(workerInfo);

			}	

		} catch (JSONException e) {
			e.printStackTrace();

		}
		return workerInfoList;
	}	
	/**
	 * Fills a WorkerInfo from one worker object in three guarded stages. The first covers the
	 * scalars, sex_id, hashtag and property; any exception there prints a trace and returns at
	 * once, so the two later stages never run. hashtag_review and provinces each have their own
	 * silent try, so a failure in one leaves the other alone. The object is returned on every path
	 * and is never null.
	 */
	public static WorkerInfo parseWorkerInfo(JSONObject j) {
		WorkerInfo workerInfo = new WorkerInfo();
		try {
			
			workerInfo.id = 					JsonData.getIntData(j, "id");
			workerInfo.num_review = 			JsonData.getIntData(j, "num_review");
			// status_recommend and miss_appointment are each read twice: here as integers into the
			// fields ending in 2, and further down as strings into the plain-named fields, so one
			// response key fills two fields of different types.
			workerInfo.status_recommend2 = 		JsonData.getIntData(j, "status_recommend");
			workerInfo.miss_appointment2 = 		JsonData.getIntData(j, "miss_appointment");
			workerInfo.user_type = 				JsonData.getStringData(j, "user_type");
			workerInfo.level = 					JsonData.getStringData(j, "level");
			workerInfo.refNo = 					JsonData.getStringData(j, "refNo");
			workerInfo.profile_image = 			JsonData.getStringData(j, "profile_image");
			workerInfo.bg_image = 				JsonData.getStringData(j, "bg_image");
			workerInfo.first_name = 			JsonData.getStringData(j, "first_name");
			workerInfo.last_name = 				JsonData.getStringData(j, "last_name");
			workerInfo.mobile = 				JsonData.getStringData(j, "mobile");
			workerInfo.username = 				JsonData.getStringData(j, "username");
			workerInfo.email = 					JsonData.getStringData(j, "email");
			// credits_remaining is taken as an integer here; parseInfoUser also keeps a string
			// copy of the same key, but this parser does not.
			workerInfo.credits_remaining = 		JsonData.getIntData(j, "credits_remaining");
			workerInfo.language = 				JsonData.getStringData(j, "language");
			
			
			// These is_* flags are kept as strings in WorkerInfo, whereas parseInfoUser reads the
			// same keys with getBooleanData into InfoUser.
			workerInfo.is_recommend = 			JsonData.getStringData(j, "is_recommend");
			workerInfo.is_notofication = 		JsonData.getStringData(j, "is_notofication");
			workerInfo.is_active = 				JsonData.getStringData(j, "is_active");
			workerInfo.is_online = 				JsonData.getStringData(j, "is_online");
			workerInfo.status_recommend = 		JsonData.getStringData(j, "status_recommend");
			workerInfo.status_card = 			JsonData.getStringData(j, "status_card");
			workerInfo.created_at = 			JsonData.getStringData(j, "created_at");
			workerInfo.updated_at = 			JsonData.getStringData(j, "updated_at");
			workerInfo.last_login = 			JsonData.getStringData(j, "last_login");
			workerInfo.user_id = 				JsonData.getIntData(j, "user_id");
			workerInfo.birthdate = 				JsonData.getStringData(j, "birthdate");
			workerInfo.age = 					JsonData.getStringData(j, "age");
			workerInfo.banner = 				JsonData.getStringData(j, "banner");
			workerInfo.banner_1 = 				JsonData.getStringData(j, "banner_1");
			workerInfo.banner_2 = 				JsonData.getStringData(j, "banner_2");
			workerInfo.banner_3 = 				JsonData.getStringData(j, "banner_3");
			workerInfo.banner_4 = 				JsonData.getStringData(j, "banner_4");
			workerInfo.banner_all = 			JsonData.getStringData(j, "banner_all");
			workerInfo.weight = 				JsonData.getStringData(j, "weight");
			workerInfo.height = 				JsonData.getStringData(j, "height");
			workerInfo.shape_chest = 			JsonData.getStringData(j, "shape_chest");
			workerInfo.shape_waist = 			JsonData.getStringData(j, "shape_waist");
			workerInfo.shape_hip = 				JsonData.getStringData(j, "shape_hip");
			workerInfo.covid_vaccine = 			JsonData.getStringData(j, "covid_vaccine");
			workerInfo.online_at = 				JsonData.getStringData(j, "online_at");
			workerInfo.latitude = 				JsonData.getStringData(j, "latitude");
			workerInfo.longitude = 				JsonData.getStringData(j, "longitude");
			workerInfo.job_status = 			JsonData.getStringData(j, "job_status");
			workerInfo.cover = 					JsonData.getStringData(j, "cover");
			workerInfo.minimum_price = 			JsonData.getStringData(j, "minimum_price");
			workerInfo.dis = 					JsonData.getStringData(j, "dis");
			workerInfo.miss_appointment = 		JsonData.getStringData(j, "miss_appointment");
			
			

			workerInfo.id_buddy = 				JsonData.getIntData(j, "id_buddy");
			
			// sex_id arrives as a nested object, fetched as text through getStringData and parsed
			// again. An empty string means no sex data and leaves workerInfo.sex_id unset; text
			// that does not parse as an object throws into the catch of this stage, which returns
			// before hashtag and property are read.
			if(((JsonData.getStringData(j, "sex_id")).isEmpty())==false) {
				JSONObject jj = new JSONObject(JsonData.getStringData(j, "sex_id"));
	
				Sex2 sex = new Sex2();
				sex.id = 				JsonData.getStringData(jj, "id");
				sex.sex_name_en = 		JsonData.getStringData(jj, "sex_name_en");
				sex.sex_name_th = 		JsonData.getStringData(jj, "sex_name_th");
				sex.sex_name_zh = 		JsonData.getStringData(jj, "sex_name_zh");
				workerInfo.sex_id = sex;
			}
			
			
			workerInfo.is_online = 				JsonData.getStringData(j, "is_online");
			workerInfo.status_card = 				JsonData.getStringData(j, "status_card");
			workerInfo.status_recommend = 				JsonData.getStringData(j, "status_recommend");
			// score is the one double here and fav the one boolean; tip, fan, check_favorite,
			// job_id, job_price_type and is_rejected are integers, and the remaining job, arrival
			// and point fields are strings.
			workerInfo.score = 				JsonData.getDoubleData(j, "score");
			workerInfo.tip = 				JsonData.getIntData(j, "tip");
			workerInfo.response_time = 				JsonData.getStringData(j, "response_time");
			workerInfo.fan = 				JsonData.getIntData(j, "fan");
			workerInfo.province = 				JsonData.getStringData(j, "province");
			workerInfo.check_favorite = 				JsonData.getIntData(j, "check_favorite");
			workerInfo.fav = 				JsonData.getBooleanData(j, "fav");
			workerInfo.job_workers_id = 				JsonData.getStringData(j, "job_workers_id");
			workerInfo.job_id = 				JsonData.getIntData(j, "job_id");
			workerInfo.job_price_type = 				JsonData.getIntData(j, "job_price_type");
			workerInfo.job_price = 				JsonData.getStringData(j, "job_price");
			workerInfo.job_remark = 				JsonData.getStringData(j, "job_remark");
			workerInfo.worker_arrived = 				JsonData.getStringData(j, "worker_arrived");
			workerInfo.customer_arrived = 				JsonData.getStringData(j, "customer_arrived");
			workerInfo.worker_point = 				JsonData.getStringData(j, "worker_point");
			workerInfo.customer_point = 				JsonData.getStringData(j, "customer_point");
			workerInfo.customer_point_cover = 				JsonData.getStringData(j, "customer_point_cover");
			workerInfo.worker_give_point = 				JsonData.getStringData(j, "worker_give_point");
			workerInfo.customer_give_point = 				JsonData.getStringData(j, "customer_give_point");
			workerInfo.approved_at = 				JsonData.getStringData(j, "approved_at");
			workerInfo.is_rejected = 				JsonData.getIntData(j, "is_rejected");
			
			
			// getJSONArray throws when "hashtag" is missing or not an array, which ends the first
			// stage. The list is attached only after the loop, so a failure halfway through never
			// leaves a partial hashtag list on workerInfo.
			ArrayList<Hashtag> hashtagList = new ArrayList<>();
			JSONArray jAryOrderImageItem_hashtag = j.getJSONArray("hashtag");
			for (int i = 0; i < jAryOrderImageItem_hashtag.length(); i++) {
				JSONObject jbj = jAryOrderImageItem_hashtag.getJSONObject(i);
				Hashtag hashtag = new Hashtag();
				hashtag.id = 			JsonData.getStringData(jbj, "id");
				hashtag.hashtag_th = 	JsonData.getStringData(jbj, "hashtag_th");
				hashtag.hashtag_en = 	JsonData.getStringData(jbj, "hashtag_en");
				hashtag.hashtag_zh = 	JsonData.getStringData(jbj, "hashtag_zh");
				hashtag.status = 		JsonData.getStringData(jbj, "status");
				hashtag.hashtag_type = 	JsonData.getStringData(jbj, "hashtag_type");
				
				hashtagList.add(hashtag);
			}
			workerInfo.hashtag = hashtagList;
			
			
			// property is reached only when hashtag parsed completely, because both share this
			// stage; like hashtag, its list is stored only after every element was read.
			ArrayList<Property> propertyList = new ArrayList<>();
			JSONArray jAryOrderImageItem_property = j.getJSONArray("property");
			for (int i = 0; i < jAryOrderImageItem_property.length(); i++) {
				JSONObject jbj = jAryOrderImageItem_property.getJSONObject(i);
				Property property = new Property();
				property.id = 						JsonData.getStringData(jbj, "id");
				property.property_en = 				JsonData.getStringData(jbj, "property_en");
				property.property_th = 				JsonData.getStringData(jbj, "property_th");
				property.property_zh = 				JsonData.getStringData(jbj, "property_zh");
				property.status = 					JsonData.getStringData(jbj, "status");
				
				propertyList.add(property);
			}
			workerInfo.property = propertyList;
		}catch (Exception e) {
			e.printStackTrace();
			return workerInfo;
		}	
		
		try {
		// hashtag_review elements carry a detail field on top of the hashtag fields, which is why
		// they are built as HashtagData rather than Hashtag. The catch below prints nothing, so a
		// missing array leaves hashtag_review unset with no trace in the log.
		ArrayList<HashtagData> hashtagDataList = new ArrayList<>();
		JSONArray jArayOrderImage_hashtag_review = j.getJSONArray("hashtag_review");
	
		for (int i = 0; i < jArayOrderImage_hashtag_review.length(); i++) {
			JSONObject jbj = jArayOrderImage_hashtag_review.getJSONObject(i);

			HashtagData hashtagData = new HashtagData();
			hashtagData.id = 			JsonData.getStringData(jbj, "id");
			hashtagData.hashtag_th = 	JsonData.getStringData(jbj, "hashtag_th");
			hashtagData.hashtag_en = 	JsonData.getStringData(jbj, "hashtag_en");
			hashtagData.hashtag_zh = 	JsonData.getStringData(jbj, "hashtag_zh");
			hashtagData.hashtag_type = 	JsonData.getStringData(jbj, "hashtag_type");
			hashtagData.detail = 		JsonData.getStringData(jbj, "detail");
			hashtagDataList.add(hashtagData);
			}
		workerInfo.hashtag_review = hashtagDataList;
		
		}catch (Exception e) {
			
		}
		
		
		
		try {
			// provinces elements keep id as a string and read select as a boolean. The list is
			// attached only when the whole array was read; a failure leaves workerInfo.provinces
			// unset and is swallowed without a trace.
			ArrayList<Provinces> provincesList = new ArrayList<>();
			JSONArray jArayOrderImage_provinces = j.getJSONArray("provinces");

			for (int i = 0; i < jArayOrderImage_provinces.length(); i++) {
				JSONObject jbj = jArayOrderImage_provinces.getJSONObject(i);

				Provinces provinces = new Provinces();
				provinces.id =					JsonData.getStringData(jbj, "id");
				provinces.name_en =				JsonData.getStringData(jbj, "name_en");
				provinces.name_zh =				JsonData.getStringData(jbj, "name_zh");
				provinces.name =				JsonData.getStringData(jbj, "name");
				provinces.select =				JsonData.getBooleanData(jbj, "select");
				
				provincesList.add(provinces);
			}
		workerInfo.provinces = provincesList;
		
		}catch (Exception e) {
			
		}
		
		return workerInfo;
	}
	
	
	
	
	//================================================INFO====================================

		public static InfoUser parseInfoUser(String result_str){
			// Parses an envelope whose "data" is one user object. The object is pulled out as text
			// with getStringData and parsed again with new JSONObject, so a "data" value whose
			// text is not a JSON object ends in a JSONException and the method returns null.
			try {
				JSONObject jjj = new JSONObject(result_str);
				JSONObject j = new JSONObject(JsonData.getStringData(jjj, "data"));
				InfoUser infoUser = new InfoUser();
				
				infoUser.id = 					JsonData.getIntData(j, "id");
				infoUser.user_type = 			JsonData.getStringData(j, "user_type");
				infoUser.level = 				JsonData.getStringData(j, "level");
				infoUser.refNo = 				JsonData.getStringData(j, "refNo");
				infoUser.profile_image = 		JsonData.getStringData(j, "profile_image");
				infoUser.bg_image = 			JsonData.getStringData(j, "bg_image");
				infoUser.first_name = 			JsonData.getStringData(j, "first_name");
				infoUser.last_name = 			JsonData.getStringData(j, "last_name");
				infoUser.mobile = 				JsonData.getStringData(j, "mobile");
				infoUser.username = 			JsonData.getStringData(j, "username");
				infoUser.email = 				JsonData.getStringData(j, "email");
				infoUser.credits_remaining = 	JsonData.getIntData(j, "credits_remaining");
				infoUser.language = 			JsonData.getStringData(j, "language");
				
				
				// InfoUser stores these flags as booleans, unlike WorkerInfo, which keeps the same
				// keys as strings.
				infoUser.is_recommend = 		JsonData.getBooleanData(j, "is_recommend");
				infoUser.is_notofication = 		JsonData.getBooleanData(j, "is_notofication");
				infoUser.is_active = 			JsonData.getBooleanData(j, "is_active");
				infoUser.created_at = 			JsonData.getStringData(j, "created_at");
				infoUser.updated_at = 			JsonData.getStringData(j, "updated_at");
				infoUser.last_login = 			JsonData.getStringData(j, "last_login");
				infoUser.user_id = 				JsonData.getIntData(j, "user_id");
				infoUser.birthdate = 			JsonData.getStringData(j, "birthdate");
				infoUser.age = 					JsonData.getStringData(j, "age");
				infoUser.banner = 				JsonData.getStringData(j, "banner");
				infoUser.banner_1 = 			JsonData.getStringData(j, "banner_1");
				infoUser.banner_2 = 			JsonData.getStringData(j, "banner_2");
				infoUser.banner_3 = 			JsonData.getStringData(j, "banner_3");
				infoUser.banner_4 = 			JsonData.getStringData(j, "banner_4");
				infoUser.banner_all = 			JsonData.getStringData(j, "banner_all");
				infoUser.weight = 				JsonData.getStringData(j, "weight");
				infoUser.height = 				JsonData.getStringData(j, "height");
				infoUser.shape_chest = 			JsonData.getStringData(j, "shape_chest");
				infoUser.shape_waist = 			JsonData.getStringData(j, "shape_waist");
				infoUser.shape_hip = 			JsonData.getStringData(j, "shape_hip");
				infoUser.covid_vaccine = 		JsonData.getStringData(j, "covid_vaccine");
				infoUser.online_at = 			JsonData.getStringData(j, "online_at");
				infoUser.latitude = 			JsonData.getStringData(j, "latitude");
				infoUser.longitude = 			JsonData.getStringData(j, "longitude");
				
				
				


				// score stays a string in InfoUser, while parseWorkerInfo and
				// parseWorkerInfoDetail read it as a double.
				infoUser.score = 				JsonData.getStringData(j, "score");
				infoUser.num_review = 			JsonData.getIntData(j, "num_review");
				infoUser.province = 			JsonData.getStringData(j, "province");
				infoUser.tip = 					JsonData.getIntData(j, "tip");
				infoUser.minimum_price = 		JsonData.getStringData(j, "minimum_price");
				
				
				
				
				infoUser.class_customer = 			JsonData.getStringData(j, "class_customer");
				infoUser.first_name_eng = 				JsonData.getStringData(j, "first_name_eng");
				// credits_remaining is read a second time, as a string into credits_remaining2,
				// alongside the integer read above; both come from the same key.
				infoUser.credits_remaining2 = 			JsonData.getStringData(j, "credits_remaining");
				infoUser.status_card = 					JsonData.getStringData(j, "status_card");
				infoUser.status_card_remark = 					JsonData.getStringData(j, "status_card_remark");
				infoUser.id_card = 			JsonData.getStringData(j, "id_card");
				infoUser.status_online = 				JsonData.getStringData(j, "status_online");
				infoUser.acc_no = 				JsonData.getStringData(j, "acc_no");
				infoUser.acc_name = 				JsonData.getStringData(j, "acc_name");
				infoUser.bank_id = 				JsonData.getStringData(j, "bank_id");
				infoUser.bank_name_en = 				JsonData.getStringData(j, "bank_name_en");
				infoUser.bank_name_th = 				JsonData.getStringData(j, "bank_name_th");
				infoUser.bank_name_zh = 				JsonData.getStringData(j, "bank_name_zh");
				
				
				
				
				
				// Same nested sex_id handling as in parseWorkerInfo, but here a sex_id that does
				// not parse reaches the outer JSONException catch, so the whole method returns
				// null instead of a partial user.
				if(((JsonData.getStringData(j, "sex_id")).isEmpty())==false) {
					JSONObject jj = new JSONObject(JsonData.getStringData(j, "sex_id"));

					Sex2 sex = new Sex2();
					sex.id = 				JsonData.getStringData(jj, "id");
					sex.sex_name_en = 		JsonData.getStringData(jj, "sex_name_en");
					sex.sex_name_th = 		JsonData.getStringData(jj, "sex_name_th");
					sex.sex_name_zh = 		JsonData.getStringData(jj, "sex_name_zh");
					infoUser.sex_id = sex;
				}
				
				
				

				// The province list is optional: the inner catch swallows any failure, and
				// infoUser.provinces is set only when every element was read, so a broken array
				// leaves the field unset while the rest of the user is still returned.
				ArrayList<Provinces> provincesList = new ArrayList<>();
				try {
					JSONArray jAryRecent = j.getJSONArray("provinces");
					for (int i = 0; i < jAryRecent.length(); i++) {
						JSONObject jjj1 = jAryRecent.getJSONObject(i);
						Provinces provinces = new Provinces();
						// id is read as an integer and turned into text by concatenation, so 10
						// becomes "10"; what a missing or non-numeric id turns into depends on
						// what getIntData returns for it.
						provinces.id = 			""+JsonData.getIntData(jjj1, "id");
						provinces.name = 		JsonData.getStringData(jjj1, "name");
						provinces.name_en = 	JsonData.getStringData(jjj1, "name_en");
						provinces.name_zh = 	JsonData.getStringData(jjj1, "name_zh");
						provinces.select = 	JsonData.getBooleanData(jjj1, "select");
						provincesList.add(provinces);
					}
					infoUser.provinces = provincesList;
				}catch (Exception e) {}
				
				
				
				
				
				return infoUser;	
			} catch (JSONException e) {
				return null;
			}
		}	

		public static InfoUser parseInfoUser2(String result_str){
			// Reads the same envelope and the same scalar fields as parseInfoUser but skips sex_id
			// and provinces, so those two fields stay at whatever InfoUser starts with. Returns
			// null when "data" does not parse as a JSON object.
			try {
				JSONObject jjj = new JSONObject(result_str);
				JSONObject j = new JSONObject(JsonData.getStringData(jjj, "data"));
				InfoUser infoUser = new InfoUser();
				
				infoUser.id = 					JsonData.getIntData(j, "id");
				infoUser.user_type = 			JsonData.getStringData(j, "user_type");
				infoUser.level = 				JsonData.getStringData(j, "level");
				infoUser.refNo = 				JsonData.getStringData(j, "refNo");
				infoUser.profile_image = 		JsonData.getStringData(j, "profile_image");
				infoUser.bg_image = 			JsonData.getStringData(j, "bg_image");
				infoUser.first_name = 			JsonData.getStringData(j, "first_name");
				infoUser.last_name = 			JsonData.getStringData(j, "last_name");
				infoUser.mobile = 				JsonData.getStringData(j, "mobile");
				infoUser.username = 			JsonData.getStringData(j, "username");
				infoUser.email = 				JsonData.getStringData(j, "email");
				infoUser.credits_remaining = 	JsonData.getIntData(j, "credits_remaining");
				infoUser.language = 			JsonData.getStringData(j, "language");
				
				
				infoUser.is_recommend = 		JsonData.getBooleanData(j, "is_recommend");
				infoUser.is_notofication = 		JsonData.getBooleanData(j, "is_notofication");
				infoUser.is_active = 			JsonData.getBooleanData(j, "is_active");
				infoUser.created_at = 			JsonData.getStringData(j, "created_at");
				infoUser.updated_at = 			JsonData.getStringData(j, "updated_at");
				infoUser.last_login = 			JsonData.getStringData(j, "last_login");
				infoUser.user_id = 				JsonData.getIntData(j, "user_id");
				infoUser.birthdate = 			JsonData.getStringData(j, "birthdate");
				infoUser.age = 					JsonData.getStringData(j, "age");
				infoUser.banner = 				JsonData.getStringData(j, "banner");
				infoUser.banner_1 = 			JsonData.getStringData(j, "banner_1");
				infoUser.banner_2 = 			JsonData.getStringData(j, "banner_2");
				infoUser.banner_3 = 			JsonData.getStringData(j, "banner_3");
				infoUser.banner_4 = 			JsonData.getStringData(j, "banner_4");
				infoUser.banner_all = 			JsonData.getStringData(j, "banner_all");
				infoUser.weight = 				JsonData.getStringData(j, "weight");
				infoUser.height = 				JsonData.getStringData(j, "height");
				infoUser.shape_chest = 			JsonData.getStringData(j, "shape_chest");
				infoUser.shape_waist = 			JsonData.getStringData(j, "shape_waist");
				infoUser.shape_hip = 			JsonData.getStringData(j, "shape_hip");
				infoUser.covid_vaccine = 		JsonData.getStringData(j, "covid_vaccine");
				infoUser.online_at = 			JsonData.getStringData(j, "online_at");
				infoUser.latitude = 			JsonData.getStringData(j, "latitude");
				infoUser.longitude = 			JsonData.getStringData(j, "longitude");
				
				
				


				infoUser.score = 				JsonData.getStringData(j, "score");
				infoUser.num_review = 			JsonData.getIntData(j, "num_review");
				infoUser.province = 			JsonData.getStringData(j, "province");
				infoUser.tip = 					JsonData.getIntData(j, "tip");
				infoUser.minimum_price = 		JsonData.getStringData(j, "minimum_price");
				
				
				
				
				infoUser.class_customer = 			JsonData.getStringData(j, "class_customer");
				infoUser.first_name_eng = 				JsonData.getStringData(j, "first_name_eng");
				infoUser.credits_remaining2 = 			JsonData.getStringData(j, "credits_remaining");
				infoUser.status_card = 					JsonData.getStringData(j, "status_card");
				infoUser.status_card_remark = 					JsonData.getStringData(j, "status_card_remark");
				infoUser.id_card = 			JsonData.getStringData(j, "id_card");
				infoUser.status_online = 				JsonData.getStringData(j, "status_online");
				infoUser.acc_no = 				JsonData.getStringData(j, "acc_no");
				infoUser.acc_name = 				JsonData.getStringData(j, "acc_name");
				infoUser.bank_id = 				JsonData.getStringData(j, "bank_id");
				infoUser.bank_name_en = 				JsonData.getStringData(j, "bank_name_en");
				infoUser.bank_name_th = 				JsonData.getStringData(j, "bank_name_th");
				infoUser.bank_name_zh = 				JsonData.getStringData(j, "bank_name_zh");
				
				
				
				
				
			
				return infoUser;	
			} catch (JSONException e) {
				return null;
			}
		}	
		public static ClassCustomer parseClassCustomer(String result_str){
			// Reads the customer's credit balance and four class counters from the "data" object,
			// all as integers; a "data" value that does not parse as an object returns null.
			try {
				JSONObject jjj = new JSONObject(result_str);
				JSONObject j = new JSONObject(JsonData.getStringData(jjj, "data"));
				ClassCustomer classCustomer = new ClassCustomer();
				
				
				

				classCustomer.credits_remaining = 	JsonData.getIntData(j, "credits_remaining");
				classCustomer.class1 = 				JsonData.getIntData(j, "class1");
				classCustomer.class2 = 			JsonData.getIntData(j, "class2");
				classCustomer.class3 = 			JsonData.getIntData(j, "class3");
				classCustomer.class4 = 		JsonData.getIntData(j, "class4");
				
				
				return classCustomer;	
			} catch (JSONException e) {
				return null;
			}
		}	
		public static InfoUserCustomer parseInfoUserCustomer(String result_str){
			// Customer-side counterpart of parseInfoUser: same envelope and same sex_id handling,
			// but without measurements, banners, location, province list or status fields. A
			// malformed sex_id returns null for the whole customer, as in parseInfoUser.
			try {
				JSONObject jjj = new JSONObject(result_str);
				JSONObject j = new JSONObject(JsonData.getStringData(jjj, "data"));
				InfoUserCustomer infoUser = new InfoUserCustomer();
				
				infoUser.id = 					JsonData.getIntData(j, "id");
				
				
				infoUser.num_review = 			JsonData.getIntData(j, "num_review");
				
				
				infoUser.user_type = 			JsonData.getStringData(j, "user_type");
				infoUser.level = 				JsonData.getStringData(j, "level");
				infoUser.refNo = 				JsonData.getStringData(j, "refNo");
				infoUser.profile_image = 		JsonData.getStringData(j, "profile_image");
				infoUser.bg_image = 			JsonData.getStringData(j, "bg_image");
				infoUser.first_name = 			JsonData.getStringData(j, "first_name");
				infoUser.last_name = 			JsonData.getStringData(j, "last_name");
				infoUser.mobile = 				JsonData.getStringData(j, "mobile");
				infoUser.username = 			JsonData.getStringData(j, "username");
				infoUser.email = 				JsonData.getStringData(j, "email");
				infoUser.credits_remaining = 	JsonData.getIntData(j, "credits_remaining");
				infoUser.language = 			JsonData.getStringData(j, "language");
				
				
				infoUser.is_recommend = 		JsonData.getBooleanData(j, "is_recommend");
				infoUser.is_notofication = 		JsonData.getBooleanData(j, "is_notofication");
				infoUser.is_active = 			JsonData.getBooleanData(j, "is_active");
				infoUser.created_at = 			JsonData.getStringData(j, "created_at");
				infoUser.updated_at = 			JsonData.getStringData(j, "updated_at");
				infoUser.last_login = 			JsonData.getStringData(j, "last_login");
				infoUser.user_id = 				JsonData.getIntData(j, "user_id");
				infoUser.birthdate = 			JsonData.getStringData(j, "birthdate");
				infoUser.age = 					JsonData.getStringData(j, "age");
				
				
				infoUser.score = 				JsonData.getStringData(j, "score");

				infoUser.acc_no = 				JsonData.getStringData(j, "acc_no");
				infoUser.acc_name = 				JsonData.getStringData(j, "acc_name");
				infoUser.bank_id = 				JsonData.getStringData(j, "bank_id");
				infoUser.bank_name_en = 				JsonData.getStringData(j, "bank_name_en");
				infoUser.bank_name_th = 				JsonData.getStringData(j, "bank_name_th");
				infoUser.bank_name_zh = 				JsonData.getStringData(j, "bank_name_zh");
				
				
				

				
				if(((JsonData.getStringData(j, "sex_id")).isEmpty())==false) {
					JSONObject jj = new JSONObject(JsonData.getStringData(j, "sex_id"));

					Sex2 sex = new Sex2();
					sex.id = 				JsonData.getStringData(jj, "id");
					sex.sex_name_en = 		JsonData.getStringData(jj, "sex_name_en");
					sex.sex_name_th = 		JsonData.getStringData(jj, "sex_name_th");
					sex.sex_name_zh = 		JsonData.getStringData(jj, "sex_name_zh");
					infoUser.sex_id = sex;
				}
				
				

				
				
				
				return infoUser;	
			} catch (JSONException e) {
				return null;
			}
		}	
		public static WorkerInfo parseWorkerInfoDetail(String result_str){
			// Builds a WorkerInfo from the "data" object of a single-worker reply. The object is
			// created before any parsing, so even text that is not JSON returns an empty
			// WorkerInfo rather than null.
			WorkerInfo workerInfo = new WorkerInfo();
			// j is declared outside the first try so the property stage below can read it; because
			// the catch returns, the compiler treats j as assigned when that stage is reached.
			JSONObject j;
			try {
				JSONObject jj = new JSONObject(result_str);
				j = new JSONObject(JsonData.getStringData(jj, "data"));
				
				workerInfo.id = 										JsonData.getIntData(j, "id");
				workerInfo.provinces_count = 							JsonData.getIntData(j, "provinces_count");
				workerInfo.user_type = 									JsonData.getStringData(j, "user_type");
				// provinces_count and remark_reject are read only by this method; parseWorkerInfo
				// does not touch them.
				workerInfo.remark_reject = 								JsonData.getStringData(j, "remark_reject");
				
				
				workerInfo.level = 										JsonData.getStringData(j, "level");
				workerInfo.refNo = 										JsonData.getStringData(j, "refNo");
				workerInfo.profile_image = 								JsonData.getStringData(j, "profile_image");
				workerInfo.bg_image = 									JsonData.getStringData(j, "bg_image");
				workerInfo.first_name = 								JsonData.getStringData(j, "first_name");
				workerInfo.last_name = 									JsonData.getStringData(j, "last_name");
				workerInfo.mobile = 									JsonData.getStringData(j, "mobile");
				workerInfo.username = 									JsonData.getStringData(j, "username");
				workerInfo.email = 										JsonData.getStringData(j, "email");
				workerInfo.credits_remaining = 							JsonData.getIntData(j, "credits_remaining");
				workerInfo.language = 									JsonData.getStringData(j, "language");
				workerInfo.is_recommend = 								JsonData.getStringData(j, "is_recommend");
				workerInfo.is_notofication = 							JsonData.getStringData(j, "is_notofication");
				workerInfo.is_active = 									JsonData.getStringData(j, "is_active");
				workerInfo.is_online = 									JsonData.getStringData(j, "is_online");
				workerInfo.status_card = 								JsonData.getStringData(j, "status_card");
				workerInfo.status_recommend = 							JsonData.getStringData(j, "status_recommend");
				workerInfo.created_at = 								JsonData.getStringData(j, "created_at");
				workerInfo.updated_at = 								JsonData.getStringData(j, "updated_at");
				workerInfo.last_login = 								JsonData.getStringData(j, "last_login");
				workerInfo.user_id = 									JsonData.getIntData(j, "user_id");
				workerInfo.birthdate = 									JsonData.getStringData(j, "birthdate");
				workerInfo.age = 										JsonData.getStringData(j, "age");
				workerInfo.banner_1 = 									JsonData.getStringData(j, "banner_1");
				workerInfo.banner_2 = 									JsonData.getStringData(j, "banner_2");
				workerInfo.banner_3 = 									JsonData.getStringData(j, "banner_3");
				workerInfo.banner_4 = 									JsonData.getStringData(j, "banner_4");
				workerInfo.banner_all = 								JsonData.getStringData(j, "banner_all");
				workerInfo.weight = 									JsonData.getStringData(j, "weight");
				workerInfo.height = 									JsonData.getStringData(j, "height");
				workerInfo.shape_chest = 								JsonData.getStringData(j, "shape_chest");
				workerInfo.shape_waist = 								JsonData.getStringData(j, "shape_waist");
				workerInfo.shape_hip = 									JsonData.getStringData(j, "shape_hip");
				workerInfo.covid_vaccine = 								JsonData.getStringData(j, "covid_vaccine");
				workerInfo.online_at = 									JsonData.getStringData(j, "online_at");
				workerInfo.latitude = 									JsonData.getStringData(j, "latitude");
				workerInfo.longitude = 									JsonData.getStringData(j, "longitude");
				workerInfo.cover = 										JsonData.getStringData(j, "cover");
				workerInfo.minimum_price = 								JsonData.getStringData(j, "minimum_price");
				workerInfo.num_review = 								JsonData.getIntData(j, "num_review");

				
				workerInfo.miss_appointment2 = 							JsonData.getIntData(j, "miss_appointment");
				// is_block_user is read only here among the WorkerInfo parsers, so lists built by
				// parseWorkerInfoList leave it unset.
				workerInfo.is_block_user = 								JsonData.getIntData(j, "is_block_user");
				
				
	
				
				// A sex_id that does not parse throws into the catch of this stage, which returns
				// early, so hashtag and property are not read.
				if(((JsonData.getStringData(j, "sex_id")).isEmpty())==false) {
					JSONObject jjj = new JSONObject(JsonData.getStringData(j, "sex_id"));

					Sex2 sex = new Sex2();
					sex.id = 				JsonData.getStringData(jjj, "id");
					sex.sex_name_en = 		JsonData.getStringData(jjj, "sex_name_en");
					sex.sex_name_th = 		JsonData.getStringData(jjj, "sex_name_th");
					sex.sex_name_zh = 		JsonData.getStringData(jjj, "sex_name_zh");
					workerInfo.sex_id = sex;
				}
			
				
				workerInfo.is_online = 				JsonData.getStringData(j, "is_online");
				workerInfo.status_card = 				JsonData.getStringData(j, "status_card");
				workerInfo.status_recommend = 				JsonData.getStringData(j, "status_recommend");
				workerInfo.score = 				JsonData.getDoubleData(j, "score");
				workerInfo.tip = 				JsonData.getIntData(j, "tip");
				workerInfo.response_time = 				JsonData.getStringData(j, "response_time");
				workerInfo.fan = 				JsonData.getIntData(j, "fan");
				workerInfo.province = 				JsonData.getStringData(j, "province");
				workerInfo.check_favorite = 				JsonData.getIntData(j, "check_favorite");
				workerInfo.fav = 				JsonData.getBooleanData(j, "fav");
				
				// hashtag is required in this stage: a missing array ends it and returns the
				// object without property. The list is attached only after all elements were read.
				ArrayList<Hashtag> hashtagList = new ArrayList<>();
				JSONArray jAryOrderImageItem_hashtag = j.getJSONArray("hashtag");
				for (int i = 0; i < jAryOrderImageItem_hashtag.length(); i++) {
					JSONObject jbj = jAryOrderImageItem_hashtag.getJSONObject(i);
					Hashtag hashtag = new Hashtag();
					hashtag.id = 			JsonData.getStringData(jbj, "id");
					hashtag.hashtag_th = 	JsonData.getStringData(jbj, "hashtag_th");
					hashtag.hashtag_en = 	JsonData.getStringData(jbj, "hashtag_en");
					hashtag.hashtag_zh = 	JsonData.getStringData(jbj, "hashtag_zh");
					hashtag.hashtag_type = 	JsonData.getStringData(jbj, "hashtag_type");
					hashtag.status = 		JsonData.getStringData(jbj, "status");
					
					hashtagList.add(hashtag);
				}
				workerInfo.hashtag = hashtagList;

			}catch (Exception e) {
				e.printStackTrace();
				return workerInfo;
			}	
			
			
			// property sits in its own silent try here, so its failure keeps everything above.
			// hashtag_review and provinces are not read by this method at all, unlike
			// parseWorkerInfo.
			try {
				ArrayList<Property> propertyList = new ArrayList<>();
				JSONArray jAryOrderImageItem_property = j.getJSONArray("property");
				for (int i = 0; i < jAryOrderImageItem_property.length(); i++) {
					JSONObject jbj = jAryOrderImageItem_property.getJSONObject(i);
					Property property = new Property();
					property.id = 						JsonData.getStringData(jbj, "id");
					property.property_en = 				JsonData.getStringData(jbj, "property_en");
					property.property_th = 				JsonData.getStringData(jbj, "property_th");
					property.property_zh = 				JsonData.getStringData(jbj, "property_zh");
					property.status = 					JsonData.getStringData(jbj, "status");
					
					propertyList.add(property);
				}
				workerInfo.property = propertyList;
			}catch (Exception e) {}
						
			return workerInfo;
		}
		
		public static SearchUserByID parseSearchUserByID(String result_str){
			
			// Takes only id, user_type, profile_image and first_name from "data", with id kept as
			// a string. Any failure prints a trace and the empty or partly filled SearchUserByID
			// is returned, never null.
			SearchUserByID workerInfo = new SearchUserByID();
			try {

				JSONObject jj = new JSONObject(result_str);
				JSONObject j = new JSONObject(JsonData.getStringData(jj, "data"));
		
				
				workerInfo.id = 									JsonData.getStringData(j, "id");
				workerInfo.user_type = 								JsonData.getStringData(j, "user_type");
				workerInfo.profile_image = 							JsonData.getStringData(j, "profile_image");
				workerInfo.first_name = 							JsonData.getStringData(j, "first_name");
				
				
				
			}catch (Exception e) {
				e.printStackTrace();
			}	
			return workerInfo;
		}
		public static Content parseContent(String result_str){
			// Reads one content record from "data", with its text in _th, _en and _zh variants;
			// returns null when "data" does not parse as a JSON object.
			try {
				JSONObject jjj = new JSONObject(result_str);
				JSONObject j = new JSONObject(JsonData.getStringData(jjj, "data"));
				Content content = new Content();

				content.id = 					JsonData.getStringData(j, "id");
				content.content_type = 			JsonData.getStringData(j, "content_type");
				content.content_th = 			JsonData.getStringData(j, "content_th");
				content.content_en = 			JsonData.getStringData(j, "content_en");
				content.content_zh = 			JsonData.getStringData(j, "content_zh");
				
				return content;	
			} catch (JSONException e) {
				return null;
			}
		}	
		public static ArrayList<UserRef> parseUserRefList(String result_str){
			// List shape used by most methods below: parse the body, take the "data" array and
			// hand each element to the matching single-element parser. A body that is not JSON or
			// has no "data" array gives an empty list; an element that is not an object stops the
			// loop and keeps what was already added.
			ArrayList<UserRef> userRefList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					UserRef userRef = parseUserRef(j);
					userRefList.add(userRef);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return userRefList;
		}	
		/**
		 * count_job stays a string while id and credits_remaining are integers. Any exception
		 * prints a trace and returns the object with the fields set so far, so the list still
		 * gains an entry.
		 */
		public static UserRef parseUserRef(JSONObject j) {
			UserRef userRef = new UserRef();
			try {
		
				userRef.id = 						JsonData.getIntData(j, "id");
				userRef.credits_remaining = 		JsonData.getIntData(j, "credits_remaining");
				userRef.user_type = 				JsonData.getStringData(j, "user_type");
				userRef.first_name = 				JsonData.getStringData(j, "first_name");
				userRef.profile_image = 			JsonData.getStringData(j, "profile_image");
				userRef.mobile = 					JsonData.getStringData(j, "mobile");
				userRef.status_card = 				JsonData.getStringData(j, "status_card");
				userRef.count_job = 				JsonData.getStringData(j, "count_job");
			
				

			}catch (Exception e) {
				e.printStackTrace();
			}	
			return userRef;
		}
		public static ArrayList<UserBlock> parseUserBlockList(String result_str){
			// Same shape as parseUserRefList: an empty list on an unreadable body, and the loop
			// stops at the first element that is not an object.
			ArrayList<UserBlock> userBlockList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					UserBlock userBlock = parseUserBlock(j);
					userBlockList.add(userBlock);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return userBlockList;
		}	
		public static UserBlock parseUserBlock(JSONObject j) {
			// A blocked user carries only id, first_name and profile_image; a failure keeps
			// whatever was set before it.
			UserBlock userBlock = new UserBlock();
			try {
		
				userBlock. id = 						JsonData.getIntData(j, "id");
				userBlock. first_name = 				JsonData.getStringData(j, "first_name");
				userBlock. profile_image = 				JsonData.getStringData(j, "profile_image");
			

			}catch (Exception e) {
				e.printStackTrace();
			}	
			return userBlock;
		}
		public static ArrayList<TransactionType> parseTransactionTypeList(String result_str){
			// Lists transaction types from the "data" array; each element gives an integer id and
			// one label per language suffix.
			ArrayList<TransactionType> transactionTypeList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					TransactionType transactionType= parseTransactionType(j);
					transactionTypeList.add(transactionType);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return transactionTypeList;
		}	
		public static TransactionType parseTransactionType(JSONObject j) {
			// id is the only integer; type_en, type_th and type_zh are read as strings, and a
			// failure returns the entry with the fields set so far.
			TransactionType transactionType = new TransactionType();
			try {
		
				transactionType. id = 					JsonData.getIntData(j, "id");
				transactionType. type_en = 				JsonData.getStringData(j, "type_en");
				transactionType. type_th = 				JsonData.getStringData(j, "type_th");
				transactionType. type_zh = 				JsonData.getStringData(j, "type_zh");
			

			}catch (Exception e) {
				e.printStackTrace();
			}	
			return transactionType;
		}
		public static ArrayList<TransactionTime> parseTransactionTimeList(String result_str){
			// Lists transaction time options from the "data" array with the usual empty-list and
			// early-stop behaviour.
			ArrayList<TransactionTime> transactionTimeList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					TransactionTime transactionTime = parseTransactionTime(j);
					transactionTimeList.add(transactionTime);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return transactionTimeList;
		}	
		public static TransactionTime parseTransactionTime(JSONObject j) {
			// time_id is read as a string, kept separately from the integer id, along with one
			// label per language suffix.
			TransactionTime transactionTime = new TransactionTime();
			try {
				transactionTime.id = JsonData.getIntData(j, "id");
				transactionTime.time_id = JsonData.getStringData(j, "time_id");
				transactionTime.time_en = JsonData.getStringData(j, "time_en");
				transactionTime.time_zh = JsonData.getStringData(j, "time_zh");
				transactionTime.time_th = JsonData.getStringData(j, "time_th");
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return transactionTime;
		}
		public static ArrayList<Bank> parseBankList(String result_str){
			// Lists banks from the "data" array; a body without that array gives an empty list.
			ArrayList<Bank> bankList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					Bank bank = parseBank(j);
					bankList.add(bank);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return bankList;
		}	
		public static Bank parseBank(JSONObject j) {
			// Banks are keyed by bank_id read as a string; there is no integer id field, unlike
			// most other element parsers here.
			Bank bank = new Bank();
			try {
				bank.bank_id = JsonData.getStringData(j, "bank_id");
				bank.bank_name_en = JsonData.getStringData(j, "bank_name_en");
				bank.bank_name_th = JsonData.getStringData(j, "bank_name_th");
				bank.bank_name_zh = JsonData.getStringData(j, "bank_name_zh");
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return bank;
		}
		public static ArrayList<ChatGroupList> parseChatGroupList(String result_str){
			// Builds the chat group list from the "data" array, one ChatGroupList per element, via
			// parseChatGroup.
			ArrayList<ChatGroupList> chatGroupListList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					ChatGroupList chatGroupList = parseChatGroup(j);
					chatGroupListList.add(chatGroupList);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return chatGroupListList;
		}	
		public static ChatGroupList parseChatGroup(JSONObject j) {
			// Only id and user_id are integers; job_id, last_user_id, is_read and
			// user_chat_board_id stay strings, as do the three language variants of last_message.
			ChatGroupList chat = new ChatGroupList();
			try {
				
				chat.id = JsonData.getIntData(j, 					"id");
				chat.chat_name = JsonData.getStringData(j, 			"chat_name");
				chat.profile_chat = JsonData.getStringData(j, 		"profile_chat");
				chat.address_name = JsonData.getStringData(j, 		"address_name");
				chat.user_id = JsonData.getIntData(j, 				"user_id");
				chat.job_id = JsonData.getStringData(j, 			"job_id");
				chat.last_message = JsonData.getStringData(j, 		"last_message");
				chat.last_message_en = JsonData.getStringData(j, 	"last_message_en");
				chat.last_message_zh = JsonData.getStringData(j, 	"last_message_zh");
				chat.last_user_id = JsonData.getStringData(j, 		"last_user_id");
				chat.is_read = JsonData.getStringData(j, 			"is_read");
				chat.updated_at = JsonData.getStringData(j, 		"updated_at");
				chat.user_chat_board_id = JsonData.getStringData(j, "user_chat_board_id");
				chat.expire_at = JsonData.getStringData(j, 			"expire_at");
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return chat;
		}
		public static ArrayList<Chat> parseChatList(String result_str){
			// Builds the chat list from the "data" array, one Chat per element, with the usual
			// empty-list fallback.
			ArrayList<Chat> chatList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					Chat chat = parseChat(j);
					chatList.add(chat);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return chatList;
		}	
		public static Chat parseChat(JSONObject j) {
			// Unlike parseChatGroup, a Chat carries customer_id, worker_id and status_user_reply,
			// and has no chat_name or job_id; id is its only integer.
			Chat chat = new Chat();
			try {
				chat.id = JsonData.getIntData(j, 				"id");
				chat.customer_id = JsonData.getStringData(j, 	"customer_id");
				chat.worker_id = JsonData.getStringData(j, 		"worker_id");
				
				chat.last_message = JsonData.getStringData(j, 		"last_message");
				chat.last_message_en = JsonData.getStringData(j, 	"last_message_en");
				chat.last_message_zh = JsonData.getStringData(j, 	"last_message_zh");
				chat.last_user_id = JsonData.getStringData(j, 		"last_user_id");
				chat.is_read = JsonData.getStringData(j, 			"is_read");
				chat.updated_at = JsonData.getStringData(j, 		"updated_at");

				chat.first_name = JsonData.getStringData(j, 		"first_name");
				chat.profile_image = JsonData.getStringData(j, 			"profile_image");
				chat.expire_at = JsonData.getStringData(j, 		"expire_at");
				chat.status_user_reply = JsonData.getStringData(j, 			"status_user_reply");
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return chat;
		}
		public static ArrayList<Noti> parseNotiList(String result_str){
			// Builds the notification list from the "data" array; an element that is not an object
			// stops the loop early.
			ArrayList<Noti> notiList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					Noti noti = parseNoti(j);
					notiList.add(noti);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return notiList;
		}	
		public static Noti parseNoti(JSONObject j) {
			// The read state is taken from the key status_read as a string, whereas parseNotiPopUp
			// reads it from is_read as an integer.
			Noti noti = new Noti();
			try {
				noti.id = JsonData.getIntData(j, 				"id");
				noti.user_id = JsonData.getIntData(j, 			"user_id");
				noti.job_id = JsonData.getStringData(j, 		"job_id");
				noti.detail_th = JsonData.getStringData(j, 		"detail_th");

				noti.detail_en = JsonData.getStringData(j, 		"detail_en");
				noti.detail_zh = JsonData.getStringData(j, 		"detail_zh");
				noti.status_read = JsonData.getStringData(j, 		"status_read");
				noti.created_at = JsonData.getStringData(j, 		"created_at");
				noti.type = JsonData.getStringData(j, 		"type");

				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return noti;
		}
		public static ArrayList<NotiPopUp> parseNotiPopUpList(String result_str){
			// Builds the pop-up notification list from the "data" array, sharing the element
			// layout of parseNoti except for the read flag.
			ArrayList<NotiPopUp> notiList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					NotiPopUp noti = parseNotiPopUp(j);
					notiList.add(noti);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return notiList;
		}	
		public static NotiPopUp parseNotiPopUp(JSONObject j) {
			// is_read is read as an integer here, so pop-up notifications and regular ones store
			// their read state under different keys and types.
			NotiPopUp noti = new NotiPopUp();
			try {
				noti.id = JsonData.getIntData(j, 				"id");
				noti.user_id = JsonData.getIntData(j, 			"user_id");
				noti.job_id = JsonData.getStringData(j, 		"job_id");
				noti.detail_th = JsonData.getStringData(j, 		"detail_th");

				noti.detail_en = JsonData.getStringData(j, 		"detail_en");
				noti.detail_zh = JsonData.getStringData(j, 		"detail_zh");
				noti.is_read = JsonData.getIntData(j, 		"is_read");
				noti.created_at = JsonData.getStringData(j, 		"created_at");
				noti.type = JsonData.getStringData(j, 		"type");

				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return noti;
		}
		public static ArrayList<JobStory> parseJobStoryList(String result_str){
			// Builds the job history list from the "data" array, one JobStory per element.
			ArrayList<JobStory> jobStoryList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					JobStory jobStory = parseJobStory(j);
					jobStoryList.add(jobStory);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return jobStoryList;
		}	
		public static JobStory parseJobStory(JSONObject j) {
			// A job history entry keeps id as an integer and job_id, action, remark and created_at
			// as strings.
			JobStory jobStory = new JobStory();
			try {
				jobStory.id = JsonData.getIntData(j, 				"id");
				jobStory.action = JsonData.getStringData(j, 			"action");
				jobStory.job_id = JsonData.getStringData(j, 		"job_id");
				jobStory.remark = JsonData.getStringData(j, 		"remark");

				jobStory.created_at = JsonData.getStringData(j, 		"created_at");



				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return jobStory;
		}
		public static ArrayList<Fav> parseFavList(String result_str){
			// Builds the favourite groups list from the "data" array; the users of a group are
			// read separately by parseFavByID.
			ArrayList<Fav> favList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					Fav fav = parseFav(j);
					favList.add(fav);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return favList;
		}	
		public static Fav parseFav(JSONObject j) {
			// cnt is read as an integer count and select as a boolean; the user list is not filled
			// here.
			Fav fav = new Fav();
			try {
				fav.id = JsonData.getIntData(j, 					"id");
				fav.fav_name = JsonData.getStringData(j, 			"fav_name");
				fav.cnt = JsonData.getIntData(j, 					"cnt");
				fav.select = JsonData.getBooleanData(j, 					"select");

			} catch (Exception e) {
				e.printStackTrace();
			}	
			return fav;
		}
		
		public static ArrayList<Property2> parsePropertyList(String result_str){
			// Reads Property2 entries from the "data" array; parsePropertyList2 does the same from
			// a top-level "property" array and shares parseProperty.
			ArrayList<Property2> propertyList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					Property2 property = parseProperty(j);
					propertyList.add(property);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return propertyList;
		}	
		public static ArrayList<Sex> parseSexList2(String result_str){
			// Reads the top-level "sex" array instead of "data", sharing parseSex with
			// parseSexList; a body without that array gives an empty list.
			ArrayList<Sex> sexList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("sex");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					Sex sex = parseSex(j);
					sexList.add(sex);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return sexList;
		}	
		
		public static ArrayList<Property2> parsePropertyList2(String result_str){
			// Same as parsePropertyList but the array sits under the top-level key "property".
			ArrayList<Property2> propertyList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("property");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					Property2 property = parseProperty(j);
					propertyList.add(property);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return propertyList;
		}	
		public static Property2 parseProperty(JSONObject j) {
			// Property2 keeps id as an integer, while Property inside the worker parsers keeps it
			// as a string and also carries status.
			Property2 property = new Property2();
			try {
				property.id = JsonData.getIntData(j, 					"id");
				property.property_en = JsonData.getStringData(j, 		"property_en");
				property.property_th = JsonData.getStringData(j, 		"property_th");
				property.property_zh = JsonData.getStringData(j, 		"property_zh");
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return property;
		}
		
		public static ArrayList<Province> parseProvinceList(String result_str){
			// Reads the province list from the "data" array, one Province per element.
			ArrayList<Province> provinceList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					Province province = parseProvince(j);
					provinceList.add(province);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return provinceList;
		}	
		public static Province parseProvince(JSONObject j) {
			// Province keeps id as an integer, whereas the Provinces entries in the worker parsers
			// keep it as a string; code, geo_id and is_main stay strings.
			Province province = new Province();
			try {
				province.id = JsonData.getIntData(j, 				"id");
				province.code = JsonData.getStringData(j, 		"code");
				province.name = JsonData.getStringData(j, 			"name");
				province.name_en = JsonData.getStringData(j, 		"name_en");
				province.name_zh = JsonData.getStringData(j, 		"name_zh");
				province.geo_id = JsonData.getStringData(j, 		"geo_id");
				province.is_main = JsonData.getStringData(j, 		"is_main");
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return province;
		}
		public static ArrayList<Province> parseProvinceList2(String result_str){
			// Same as parseProvinceList but reads the top-level "provinces" array instead of
			// "data".
			ArrayList<Province> provinceList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("provinces");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					Province province = parseProvince(j);
					provinceList.add(province);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return provinceList;
		}	
		
		
		
		
		
		public static ArrayList<Sex> parseSexList(String result_str){
			// Reads the "data" array into Sex entries; parseSexList2 reads the same layout from a
			// top-level "sex" array.
			ArrayList<Sex> sexList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					Sex sex = parseSex(j);
					sexList.add(sex);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return sexList;
		}	
		public static Sex parseSex(JSONObject j) {
			// ordering is an integer and status a boolean here, while the Sex2 objects built
			// inside the user parsers keep every field as a string.
			Sex sex = new Sex();
			try {
				sex.id = JsonData.getIntData(j, 					"id");
				sex.sex_name_th = JsonData.getStringData(j, 			"sex_name_th");
				sex.sex_name_en = JsonData.getStringData(j, 			"sex_name_en");
				sex.sex_name_zh = JsonData.getStringData(j, 			"sex_name_zh");
				sex.ordering = JsonData.getIntData(j, 					"ordering");
				sex.status = JsonData.getBooleanData(j, 					"status");
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return sex;
		}
		public static ArrayList<JobNow> parseJobNowList(String result_str){
			// Builds the list of current jobs from the "data" array, one JobNow per element.
			ArrayList<JobNow> jobNowList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					JobNow jobNow = parseJobNow(j);
					jobNowList.add(jobNow);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return jobNowList;
		}	
		public static JobNow parseJobNow(JSONObject j) {
			JobNow jobNow = new JobNow();
			try {
				
				jobNow.id = 					JsonData.getIntData(j, "id");
				// The response key is count but the field is counts, so a rename on either side
				// has to keep this mapping.
				jobNow.counts = 				JsonData.getIntData(j, "count");
				jobNow.num_review = 			JsonData.getIntData(j, "num_review");
				jobNow.user_id = 				JsonData.getIntData(j, "user_id");
				jobNow.job_type = 				JsonData.getStringData(j, "job_type");
				jobNow.job_detail = 			JsonData.getStringData(j, "job_detail");
				jobNow.job_style = 				JsonData.getStringData(j, "job_style");
				jobNow.job_date = 				JsonData.getStringData(j, "job_date");
				jobNow.job_time = 				JsonData.getStringData(j, "job_time");
				jobNow.job_hour = 				JsonData.getStringData(j, "job_hour");
				jobNow.job_place = 				JsonData.getStringData(j, "job_place");
				jobNow.job_address = 			JsonData.getStringData(j, "job_address");
				jobNow.job_province = 			JsonData.getStringData(j, "job_province");
				jobNow.job_latitude = 			JsonData.getStringData(j, "job_latitude");
				jobNow.job_longitude = 			JsonData.getStringData(j, "job_longitude");
				jobNow.job_request_people = 	JsonData.getStringData(j, "job_request_people");
				jobNow.job_price_type = 		JsonData.getStringData(j, "job_price_type");
				jobNow.job_price = 				JsonData.getStringData(j, "job_price");
				jobNow.created_at = 			JsonData.getStringData(j, "created_at");
				jobNow.updated_at = 			JsonData.getStringData(j, "updated_at");
				jobNow.worker_id = 				JsonData.getStringData(j, "worker_id");
				jobNow.profile_image = 			JsonData.getStringData(j, "profile_image");
				jobNow.first_name = 			JsonData.getStringData(j, "first_name");
				jobNow.last_name = 				JsonData.getStringData(j, "last_name");
				jobNow.job_status = 			JsonData.getStringData(j, "job_status");
				jobNow.cover = 					JsonData.getStringData(j, "cover");
				
				
				jobNow.birthdate = 				JsonData.getStringData(j, "birthdate");
				jobNow.worker_point = 			JsonData.getStringData(j, "worker_point");
				jobNow.customer_point = 		JsonData.getStringData(j, "customer_point");
				jobNow.worker_give_point = 		JsonData.getStringData(j, "worker_give_point");
				jobNow.customer_give_point = 	JsonData.getStringData(j, "customer_give_point");
				jobNow.change_date = 			JsonData.getStringData(j, "change_date");
				jobNow.change_hour = 			JsonData.getStringData(j, "change_hour");
				jobNow.change_price = 			JsonData.getStringData(j, "change_price");
				jobNow.change_time = 			JsonData.getStringData(j, "change_time");
				jobNow.worker_arrived = 		JsonData.getStringData(j, "worker_arrived");
				jobNow.customer_arrived = 		JsonData.getStringData(j, "customer_arrived");
				
				
				jobNow.worker_change_time = 		JsonData.getStringData(j, "worker_change_time");
				jobNow.worker_change_time_value = 	JsonData.getStringData(j, "worker_change_time_value");
				jobNow.change_time_status = 		JsonData.getStringData(j, "change_time_status");
				jobNow.score = 						JsonData.getStringData(j, "score");
				// Worker status and location fields are kept as strings; status is the only
				// boolean in JobNow.
				jobNow.is_online = 					JsonData.getStringData(j, "is_online");
				jobNow.status_recommend = 			JsonData.getStringData(j, "status_recommend");
				jobNow.status_card = 				JsonData.getStringData(j, "status_card");
				jobNow.worker_latitude = 			JsonData.getStringData(j, "worker_latitude");
				jobNow.worker_longitude = 			JsonData.getStringData(j, "worker_longitude");
				jobNow.worker_province = 			JsonData.getStringData(j, "worker_province");
				jobNow.status = 					JsonData.getBooleanData(j, "status");
				
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return jobNow;
		}
		
		public static ArrayList<JobProvider> parseJobProviderList(String result_str){
			// Builds the provider job list from the "data" array, one JobProvider per element.
			ArrayList<JobProvider> jobProviderList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					JobProvider jobProvider = parseJobProvider(j);
					jobProviderList.add(jobProvider);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return jobProviderList;
		}	
		public static JobProvider parseJobProvider(JSONObject j) {
			JobProvider jobProvider = new JobProvider();
			try {
				jobProvider.id = 					JsonData.getIntData(j, "id");
				// As in parseJobNow, the key count fills counts; credits_remaining is an integer
				// here, while the customer_* fields stay strings.
				jobProvider.counts = 				JsonData.getIntData(j, "count");
				jobProvider.num_review = 			JsonData.getIntData(j, "num_review");
				jobProvider.user_id = 				JsonData.getIntData(j, "user_id");
				jobProvider.job_type = 				JsonData.getStringData(j, "job_type");
				jobProvider.job_detail = 			JsonData.getStringData(j, "job_detail");
				jobProvider.job_style = 			JsonData.getStringData(j, "job_style");
				jobProvider.job_date = 				JsonData.getStringData(j, "job_date");
				jobProvider.job_time = 				JsonData.getStringData(j, "job_time");
				jobProvider.job_hour = 				JsonData.getStringData(j, "job_hour");
				jobProvider.job_place = 			JsonData.getStringData(j, "job_place");
				jobProvider.job_address = 			JsonData.getStringData(j, "job_address");
				jobProvider.job_province = 			JsonData.getStringData(j, "job_province");
				jobProvider.job_latitude = 			JsonData.getStringData(j, "job_latitude");
				jobProvider.job_longitude = 		JsonData.getStringData(j, "job_longitude");
				jobProvider.job_request_people = 	JsonData.getStringData(j, "job_request_people");
				jobProvider.job_price_type = 		JsonData.getStringData(j, "job_price_type");
				jobProvider.job_price = 			JsonData.getStringData(j, "job_price");
				jobProvider.created_at = 			JsonData.getStringData(j, "created_at");
				jobProvider.updated_at = 			JsonData.getStringData(j, "updated_at");
				jobProvider.customer_id = 			JsonData.getStringData(j, "customer_id");
				jobProvider.profile_image = 		JsonData.getStringData(j, "profile_image");
				jobProvider.first_name = 			JsonData.getStringData(j, "first_name");
				jobProvider.last_name = 			JsonData.getStringData(j, "last_name");
				jobProvider.score = 				JsonData.getStringData(j, "score");
				jobProvider.level = 				JsonData.getStringData(j, "level");
				jobProvider.credits_remaining = 	JsonData.getIntData(j, "credits_remaining");
				jobProvider.customer_sex_id = 		JsonData.getStringData(j, "customer_sex_id");
				
				jobProvider.customer_birthdate = 	JsonData.getStringData(j, "customer_birthdate");
				jobProvider.customer_age = 			JsonData.getStringData(j, "customer_age");
				jobProvider.status = 				JsonData.getBooleanData(j, "status");
				jobProvider.job_status = 			JsonData.getStringData(j, "job_status");
				jobProvider.worker_point = 			JsonData.getStringData(j, "worker_point");
				jobProvider.customer_point = 		JsonData.getStringData(j, "customer_point");
				jobProvider.worker_give_point = 	JsonData.getStringData(j, "worker_give_point");
				jobProvider.customer_give_point = 	JsonData.getStringData(j, "customer_give_point");
	
				
				
				jobProvider.change_date = 			JsonData.getStringData(j, "change_date");
				jobProvider.change_hour = 			JsonData.getStringData(j, "change_hour");
				jobProvider.change_price = 			JsonData.getStringData(j, "change_price");
				jobProvider.change_time = 			JsonData.getStringData(j, "change_time");
				jobProvider.worker_arrived = 		JsonData.getStringData(j, "worker_arrived");
				jobProvider.customer_arrived = 		JsonData.getStringData(j, "customer_arrived");
				jobProvider.worker_change_time = 		JsonData.getStringData(j, "worker_change_time");
				jobProvider.worker_change_time_value = 		JsonData.getStringData(j, "worker_change_time_value");
				jobProvider.change_time_status = 		JsonData.getStringData(j, "change_time_status");
				
				
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return jobProvider;
		}
		
		public static ArrayList<BoardCustomer> parseBoardCustomerList(String result_str){
			// Builds the customer board list from the "data" array, one BoardCustomer per element.
			ArrayList<BoardCustomer> boardCustomerList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					BoardCustomer boardCustomer = parseBoardCustomer(j);
					boardCustomerList.add(boardCustomer);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return boardCustomerList;
		}	
		public static BoardCustomer parseBoardCustomer(JSONObject j) {
			BoardCustomer boardCustomer = new BoardCustomer();
			try {
				boardCustomer.id = 					JsonData.getIntData(j, "id");
				// count goes into counts; the worker_* counters below are kept as strings, not
				// numbers.
				boardCustomer.counts = 				JsonData.getIntData(j, "count");
				boardCustomer.user_id = 				JsonData.getIntData(j, "user_id");
				boardCustomer.job_type = 				JsonData.getStringData(j, "job_type");
				boardCustomer.job_detail = 			JsonData.getStringData(j, "job_detail");
				boardCustomer.job_style = 			JsonData.getStringData(j, "job_style");
				boardCustomer.job_date = 				JsonData.getStringData(j, "job_date");
				boardCustomer.job_time = 				JsonData.getStringData(j, "job_time");
				boardCustomer.job_hour = 				JsonData.getStringData(j, "job_hour");
				boardCustomer.job_place = 			JsonData.getStringData(j, "job_place");
				boardCustomer.job_address = 			JsonData.getStringData(j, "job_address");
				boardCustomer.job_province = 			JsonData.getStringData(j, "job_province");
				boardCustomer.job_latitude = 			JsonData.getStringData(j, "job_latitude");
				boardCustomer.job_longitude = 		JsonData.getStringData(j, "job_longitude");
				boardCustomer.job_request_people = 	JsonData.getStringData(j, "job_request_people");
				boardCustomer.job_price_type = 		JsonData.getStringData(j, "job_price_type");
				boardCustomer.job_price = 			JsonData.getStringData(j, "job_price");
				boardCustomer.job_status = 			JsonData.getStringData(j, "job_status");
				boardCustomer.status = 				JsonData.getBooleanData(j, "status");
				boardCustomer.created_at = 			JsonData.getStringData(j, "created_at");
				boardCustomer.updated_at = 			JsonData.getStringData(j, "updated_at");
				
				
				
				
				
				boardCustomer.worker_approved = 		JsonData.getStringData(j, "worker_approved");
				boardCustomer.worker_wait = 		JsonData.getStringData(j, "worker_wait");
				boardCustomer.worker_rejected = 		JsonData.getStringData(j, "worker_rejected");
				boardCustomer.worker_all = 		JsonData.getStringData(j, "worker_all");
				boardCustomer.worker_working = 		JsonData.getStringData(j, "worker_working");
				boardCustomer.worker_review = 		JsonData.getStringData(j, "worker_review");
				boardCustomer.worker_end = 		JsonData.getStringData(j, "worker_end");
				boardCustomer.worker_interested = 		JsonData.getStringData(j, "worker_interested");
				
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return boardCustomer;
		}
		
		public static ArrayList<BoardProvider> parseBoardProviderList(String result_str){
			// Builds the provider board list from the "data" array, one BoardProvider per element.
			ArrayList<BoardProvider> boardProviderList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					BoardProvider boardProvider = parseBoardProvider(j);
					boardProviderList.add(boardProvider);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return boardProviderList;
		}	
		public static BoardProvider parseBoardProvider(JSONObject j) {
			BoardProvider boardProvider = new BoardProvider();
			try {
				boardProvider.id = 					JsonData.getIntData(j, "id");
				// count goes into counts; id, num_review, user_id and credits_remaining are
				// integers and status is a boolean.
				boardProvider.counts = 				JsonData.getIntData(j, "count");
				boardProvider.num_review = 			JsonData.getIntData(j, "num_review");
				boardProvider.user_id = 			JsonData.getIntData(j, "user_id");
				boardProvider.job_type = 			JsonData.getStringData(j, "job_type");
				boardProvider.job_detail = 			JsonData.getStringData(j, "job_detail");
				boardProvider.job_style = 			JsonData.getStringData(j, "job_style");
				boardProvider.job_date = 			JsonData.getStringData(j, "job_date");
				boardProvider.job_time = 			JsonData.getStringData(j, "job_time");
				boardProvider.job_hour = 			JsonData.getStringData(j, "job_hour");
				boardProvider.job_place = 			JsonData.getStringData(j, "job_place");
				
				boardProvider.job_address = 			JsonData.getStringData(j, "job_address");
				boardProvider.job_province = 			JsonData.getStringData(j, "job_province");
				boardProvider.job_latitude = 			JsonData.getStringData(j, "job_latitude");
				boardProvider.job_longitude = 		JsonData.getStringData(j, "job_longitude");
				boardProvider.job_request_people = 	JsonData.getStringData(j, "job_request_people");
				boardProvider.job_price_type = 		JsonData.getStringData(j, "job_price_type");
				boardProvider.job_price = 			JsonData.getStringData(j, "job_price");
				boardProvider.job_status = 			JsonData.getStringData(j, "job_status");
				boardProvider.status = 					JsonData.getBooleanData(j, "status");
				boardProvider.created_at = 				JsonData.getStringData(j, "created_at");
				boardProvider.updated_at = 				JsonData.getStringData(j, "updated_at");
				
				
				
				
				
				boardProvider.worker_approved = 		JsonData.getStringData(j, "worker_approved");
				boardProvider.worker_wait = 			JsonData.getStringData(j, "worker_wait");
				boardProvider.worker_rejected = 		JsonData.getStringData(j, "worker_rejected");

				boardProvider.worker_all = 				JsonData.getStringData(j, "worker_all");
				boardProvider.worker_working = 			JsonData.getStringData(j, "worker_working");
				boardProvider.worker_review = 			JsonData.getStringData(j, "worker_review");
				boardProvider.worker_end = 				JsonData.getStringData(j, "worker_end");
				boardProvider.worker_interested = 		JsonData.getStringData(j, "worker_interested");
				
				
				
				
				
				
				
				
				boardProvider.customer_id = 				JsonData.getStringData(j, "customer_id");
				
				boardProvider.profile_image = 		JsonData.getStringData(j, "profile_image");
				boardProvider.first_name = 			JsonData.getStringData(j, "first_name");
				boardProvider.last_name = 			JsonData.getStringData(j, "last_name");
				boardProvider.score = 				JsonData.getStringData(j, "score");
				boardProvider.level = 				JsonData.getStringData(j, "level");
				boardProvider.credits_remaining =	JsonData.getIntData(j, "credits_remaining");
				
				boardProvider.customer_sex_id = 		JsonData.getStringData(j, "customer_sex_id");
				boardProvider.customer_birthdate = 	JsonData.getStringData(j, "customer_birthdate");
				boardProvider.customer_age = 		JsonData.getStringData(j, "customer_age");
				
				
				// distance is kept as a string exactly as the server sends it; no unit conversion
				// happens here.
				boardProvider.distance = 		JsonData.getStringData(j, "distance");
				
				
				
				
				
				boardProvider.worker_arrived = 				JsonData.getStringData(j, "worker_arrived");
				boardProvider.customer_arrived = 				JsonData.getStringData(j, "customer_arrived");
				boardProvider.worker_point = 				JsonData.getStringData(j, "worker_point");
				boardProvider.customer_point = 			JsonData.getStringData(j, "customer_point");
				boardProvider.worker_give_point = 				JsonData.getStringData(j, "worker_give_point");
				boardProvider.customer_give_point = 				JsonData.getStringData(j, "customer_give_point");
				
				
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return boardProvider;
		}
		
		public static BoardByID parseBoardByID(String result_str){
			// Reads one board entry from the "data" object. Any exception, not only a
			// JSONException, is caught, so every failure prints a trace and returns null.
			try {
				JSONObject jj = new JSONObject(result_str);
				JSONObject j = new JSONObject(JsonData.getStringData(jj, "data"));
				
				BoardByID boardByID = new BoardByID();
				boardByID.id = 				JsonData.getIntData(j, "id");
				
				boardByID.user_id = 		JsonData.getIntData(j, "user_id");
				boardByID.job_type = 		JsonData.getStringData(j, "job_type");
				boardByID.job_detail = 		JsonData.getStringData(j, "job_detail");
				boardByID.job_style = 		JsonData.getStringData(j, "job_style");
				boardByID.job_date = 		JsonData.getStringData(j, "job_date");
				boardByID.job_time = 		JsonData.getStringData(j, "job_time");
				boardByID.job_hour = 		JsonData.getStringData(j, "job_hour");
				boardByID.job_place = 		JsonData.getStringData(j, "job_place");
				
				
				boardByID.job_address = 			JsonData.getStringData(j, "job_address");
				boardByID.job_province = 			JsonData.getStringData(j, "job_province");
				boardByID.job_latitude = 			JsonData.getStringData(j, "job_latitude");
				boardByID.job_longitude = 			JsonData.getStringData(j, "job_longitude");
				boardByID.job_request_people = 		JsonData.getStringData(j, "job_request_people");
				boardByID.job_price_type = 			JsonData.getStringData(j, "job_price_type");
				boardByID.job_price = 				JsonData.getStringData(j, "job_price");
				boardByID.job_status = 				JsonData.getStringData(j, "job_status");
				
				
				boardByID.status = 					JsonData.getBooleanData(j, "status");
				boardByID.created_at = 				JsonData.getStringData(j, "created_at");
				boardByID.updated_at = 				JsonData.getStringData(j, "updated_at");
				
				
				
				
				
				
				boardByID.worker_approved = 		JsonData.getStringData(j, "worker_approved");
				boardByID.worker_wait = 			JsonData.getStringData(j, "worker_wait");
				boardByID.worker_rejected = 		JsonData.getStringData(j, "worker_rejected");
				boardByID.worker_all = 				JsonData.getStringData(j, "worker_all");
				boardByID.worker_working = 			JsonData.getStringData(j, "worker_working");
				boardByID.worker_review = 			JsonData.getStringData(j, "worker_review");
				boardByID.worker_end = 				JsonData.getStringData(j, "worker_end");
				boardByID.worker_interested = 		JsonData.getStringData(j, "worker_interested");
				
				
				
				boardByID.customer_id = 			JsonData.getStringData(j, "customer_id");
				
				boardByID.profile_image = 			JsonData.getStringData(j, "profile_image");
				boardByID.first_name = 				JsonData.getStringData(j, "first_name");
				boardByID.last_name = 				JsonData.getStringData(j, "last_name");
				boardByID.score = 					JsonData.getStringData(j, "score");
				boardByID.level = 					JsonData.getStringData(j, "level");
				boardByID.credits_remaining =		JsonData.getIntData(j, "credits_remaining");
				
				boardByID.customer_sex_id = 		JsonData.getStringData(j, "customer_sex_id");
				boardByID.customer_birthdate = 		JsonData.getStringData(j, "customer_birthdate");
				boardByID.customer_age = 			JsonData.getStringData(j, "customer_age");
				
				
				boardByID.num_review = 			JsonData.getIntData(j, "num_review");
				
				
				
				
				
				boardByID.worker_arrived = 				JsonData.getStringData(j, "worker_arrived");
				boardByID.customer_arrived = 				JsonData.getStringData(j, "customer_arrived");
				boardByID.worker_point = 				JsonData.getStringData(j, "worker_point");
				boardByID.customer_point = 			JsonData.getStringData(j, "customer_point");
				boardByID.worker_give_point = 				JsonData.getStringData(j, "worker_give_point");
				boardByID.customer_give_point = 				JsonData.getStringData(j, "customer_give_point");
				
				
				
				return boardByID;	
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}	
		
		public static Fav parseFavByID(String result_str) {
			// Reads one favourite group with its users from the "data" object. A failure anywhere,
			// including a single user missing its hashtag array, discards the whole group and
			// returns null.
			try {
				JSONObject jj = new JSONObject(result_str);
				JSONObject j = new JSONObject(JsonData.getStringData(jj, "data"));
				

				Fav fav = new Fav();

				fav.id = 			JsonData.getIntData(j, "id");
				fav.fav_name = 		JsonData.getStringData(j, "fav_name");
				fav.cnt = 			JsonData.getIntData(j, "cnt");
				fav.select = 		JsonData.getBooleanData(j, "select");
				
	
				ArrayList<FavUserList> userList = new ArrayList<>();
				JSONArray jAryOrderImageItem_user = j.getJSONArray("user");
				for (int i = 0; i < jAryOrderImageItem_user.length(); i++) {
					JSONObject jbj = jAryOrderImageItem_user.getJSONObject(i);
					FavUserList favUserList = new FavUserList();
					
					favUserList.id = 					JsonData.getStringData(jbj, "id");
					// miss_appointment and num_review are integers, while credits_remaining is a
					// string here, unlike UserRef, where it is read as an integer.
					favUserList.miss_appointment = 		JsonData.getIntData(jbj, "miss_appointment");
					favUserList.num_review = 			JsonData.getIntData(jbj, "num_review");
					favUserList.profile_image = 		JsonData.getStringData(jbj, "profile_image");
					favUserList.first_name = 			JsonData.getStringData(jbj, "first_name");
					favUserList.credits_remaining = 	JsonData.getStringData(jbj, "credits_remaining");
					favUserList.score = 				JsonData.getStringData(jbj, "score");
					favUserList.level = 				JsonData.getStringData(jbj, "level");
					favUserList.sex_id = 				JsonData.getStringData(jbj, "sex_id");
					favUserList.birthdate = 			JsonData.getStringData(jbj, "birthdate");
					favUserList.weight = 				JsonData.getStringData(jbj, "weight");
					favUserList.height = 				JsonData.getStringData(jbj, "height");
					favUserList.shape_chest = 			JsonData.getStringData(jbj, "shape_chest");
					favUserList.shape_waist = 			JsonData.getStringData(jbj, "shape_waist");
					favUserList.shape_hip = 			JsonData.getStringData(jbj, "shape_hip");
					favUserList.covid_vaccine = 		JsonData.getStringData(jbj, "covid_vaccine");
					favUserList.online_at = 			JsonData.getStringData(jbj, "online_at");
					favUserList.is_online = 			JsonData.getStringData(jbj, "is_online");
					favUserList.status_recommend = 		JsonData.getStringData(jbj, "status_recommend");
					favUserList.status_card = 			JsonData.getStringData(jbj, "status_card");
					favUserList.sex_name_th = 			JsonData.getStringData(jbj, "sex_name_th");
					favUserList.sex_name_en = 			JsonData.getStringData(jbj, "sex_name_en");
					favUserList.sex_name_zh = 			JsonData.getStringData(jbj, "sex_name_zh");
					favUserList.banner_1 = 				JsonData.getStringData(jbj, "banner_1");
					favUserList.banner_2 = 				JsonData.getStringData(jbj, "banner_2");
					favUserList.banner_3 = 				JsonData.getStringData(jbj, "banner_3");
					favUserList.banner_4 = 				JsonData.getStringData(jbj, "banner_4");
					favUserList.banner_all = 			JsonData.getStringData(jbj, "banner_all");
					favUserList.cover = 			JsonData.getStringData(jbj, "cover");
					favUserList.province = 			JsonData.getStringData(jbj, "province");
					
					
					
					
					
					
					

					// Each user's hashtag array is required; the inner loop uses n so the outer
					// index i over users stays intact.
					ArrayList<Hashtag> hashtagList = new ArrayList<>();
					JSONArray jAryOrderImageItem_hashtag = jbj.getJSONArray("hashtag");
					for (int n = 0; n < jAryOrderImageItem_hashtag.length(); n++) {
						JSONObject jbject = jAryOrderImageItem_hashtag.getJSONObject(n);
						Hashtag hashtag = new Hashtag();
						
						hashtag.id = 				JsonData.getStringData(jbject, "id");
						hashtag.hashtag_th =		JsonData.getStringData(jbject,"hashtag_th");
						hashtag.hashtag_en = 		JsonData.getStringData(jbject,"hashtag_en");
						hashtag.hashtag_zh = 		JsonData.getStringData(jbject,"hashtag_zh");
						hashtag.hashtag_type = 		JsonData.getStringData(jbject,"hashtag_type");
						hashtag.status = 			JsonData.getStringData(jbject,"status");
						
						
						
						hashtagList.add(hashtag);
					}
					favUserList.hashtag = hashtagList;
					

					
					
					userList.add(favUserList);
				}
				fav.user = userList;
				
				
				
				return fav;	
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}	
		
		public static BoardProviderById parseBoardProviderById(String result_str){
			// Reads one provider board entry from "data". id, user_id, status and
			// credits_remaining are all strings here, unlike BoardProvider; num_review is the only
			// integer. Any failure returns null.
			try {
				JSONObject jj = new JSONObject(result_str);
				JSONObject j = new JSONObject(JsonData.getStringData(jj, "data"));
				
				BoardProviderById boardProvider = new BoardProviderById();
				boardProvider.id = 					JsonData.getStringData(j, "id");
				
				boardProvider.user_id = 			JsonData.getStringData(j, "user_id");
				boardProvider.job_type = 			JsonData.getStringData(j, "job_type");
				boardProvider.job_detail = 			JsonData.getStringData(j, "job_detail");
				boardProvider.job_style = 			JsonData.getStringData(j, "job_style");
				boardProvider.job_date = 			JsonData.getStringData(j, "job_date");
				boardProvider.job_time = 			JsonData.getStringData(j, "job_time");
				boardProvider.job_hour = 			JsonData.getStringData(j, "job_hour");
				boardProvider.job_place = 			JsonData.getStringData(j, "job_place");
				
				
				boardProvider.job_address = 		JsonData.getStringData(j, "job_address");
				boardProvider.job_province = 		JsonData.getStringData(j, "job_province");
				boardProvider.job_latitude = 		JsonData.getStringData(j, "job_latitude");
				boardProvider.job_longitude = 		JsonData.getStringData(j, "job_longitude");
				boardProvider.job_request_people =	JsonData.getStringData(j, "job_request_people");
				boardProvider.job_price_type = 		JsonData.getStringData(j, "job_price_type");
				boardProvider.job_price = 			JsonData.getStringData(j, "job_price");
				boardProvider.job_status = 			JsonData.getStringData(j, "job_status");
				
				
				boardProvider.status = 				JsonData.getStringData(j, "status");
				boardProvider.created_at = 			JsonData.getStringData(j, "created_at");
				boardProvider.updated_at = 			JsonData.getStringData(j, "updated_at");
				boardProvider.worker_approved = 	JsonData.getStringData(j, "worker_approved");
				boardProvider.worker_wait = 		JsonData.getStringData(j, "worker_wait");
				boardProvider.worker_rejected = 	JsonData.getStringData(j, "worker_rejected");
				boardProvider.worker_all = 			JsonData.getStringData(j, "worker_all");
				boardProvider.worker_working = 		JsonData.getStringData(j, "worker_working");
				boardProvider.worker_review = 		JsonData.getStringData(j, "worker_review");
				
				boardProvider.worker_end = 			JsonData.getStringData(j, "worker_end");
				boardProvider.worker_interested = 	JsonData.getStringData(j, "worker_interested");
				

				boardProvider.customer_id = 		JsonData.getStringData(j, "customer_id");
				boardProvider.profile_image = 		JsonData.getStringData(j, "profile_image");
				boardProvider.first_name = 			JsonData.getStringData(j, "first_name");
				boardProvider.last_name = 			JsonData.getStringData(j, "last_name");
				boardProvider.score = 				JsonData.getStringData(j, "score");
				boardProvider.level = 				JsonData.getStringData(j, "level");
				boardProvider.credits_remaining =	JsonData.getStringData(j, "credits_remaining");
				
				
				
				boardProvider.customer_sex_id = 	JsonData.getStringData(j, "customer_sex_id");
				boardProvider.customer_birthdate = 	JsonData.getStringData(j, "customer_birthdate");
				boardProvider.customer_age = 		JsonData.getStringData(j, "customer_age");
				
				
				boardProvider.job_workers_id = 					JsonData.getStringData(j, "job_workers_id");
				boardProvider.remark = 					JsonData.getStringData(j, "remark");
				
				
				
				
				boardProvider.num_review = 		JsonData.getIntData(j, "num_review");
				
				
				boardProvider.worker_arrived = 				JsonData.getStringData(j, "worker_arrived");
				boardProvider.customer_arrived = 				JsonData.getStringData(j, "customer_arrived");
				boardProvider.worker_point = 				JsonData.getStringData(j, "worker_point");
				boardProvider.customer_point = 			JsonData.getStringData(j, "customer_point");
				boardProvider.worker_give_point = 				JsonData.getStringData(j, "worker_give_point");
				boardProvider.customer_give_point = 				JsonData.getStringData(j, "customer_give_point");
				
				boardProvider.is_worker_end = 				JsonData.getStringData(j, "is_worker_end");
				
				
				
				return boardProvider;	
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}	
					
		public static ArrayList<HashtagEstimate> parseHashtagEstimateList(String result_str){
			// Builds the list of hashtags offered for rating from the "data" array.
			ArrayList<HashtagEstimate> hashtagEstimateList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					HashtagEstimate hashtagEstimate = parseHashtagEstimate(j);
					hashtagEstimateList.add(hashtagEstimate);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return hashtagEstimateList;
		}	
		public static HashtagEstimate parseHashtagEstimate(JSONObject j) {
			HashtagEstimate hashtagEstimate = new HashtagEstimate();
			try {
				// id is an integer and the three language labels plus hashtag_type are strings.
				hashtagEstimate.id = 					JsonData.getIntData(j, "id");
				hashtagEstimate.hashtag_en = 			JsonData.getStringData(j, "hashtag_en");
				hashtagEstimate.hashtag_th = 			JsonData.getStringData(j, "hashtag_th");
				hashtagEstimate.hashtag_zh = 			JsonData.getStringData(j, "hashtag_zh");
				hashtagEstimate.hashtag_type = 			JsonData.getStringData(j, "hashtag_type");
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return hashtagEstimate;
		}
		
		public static ArrayList<HashtagSelect> parseHashtagSelectList(String result_str){
			// Builds the selectable hashtag list from the "data" array via parseHashtagSelect,
			// which leaves select unset.
			ArrayList<HashtagSelect> hashtagSelectList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					HashtagSelect hashtagSelect = parseHashtagSelect(j);
					hashtagSelectList.add(hashtagSelect);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return hashtagSelectList;
		}	
		public static HashtagSelect parseHashtagSelect(JSONObject j) {
			HashtagSelect hashtagSelect = new HashtagSelect();
			try {
				// Reads id and labels without the select flag; parseHashtagSelect2 adds it.
				hashtagSelect.id = 					JsonData.getIntData(j, "id");
				hashtagSelect.hashtag_en = 			JsonData.getStringData(j, "hashtag_en");
				hashtagSelect.hashtag_th = 			JsonData.getStringData(j, "hashtag_th");
				hashtagSelect.hashtag_zh = 			JsonData.getStringData(j, "hashtag_zh");
				hashtagSelect.hashtag_type = 		JsonData.getStringData(j, "hashtag_type");
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return hashtagSelect;
		}
		
		public static ArrayList<HashtagSelect> parseHashtagSelectList2(String result_str){
			// Same as parseHashtagSelectList but each element goes through parseHashtagSelect2, so
			// select is read too.
			ArrayList<HashtagSelect> hashtagSelectList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					HashtagSelect hashtagSelect = parseHashtagSelect2(j);
					hashtagSelectList.add(hashtagSelect);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return hashtagSelectList;
		}	
		public static HashtagSelect parseHashtagSelect2(JSONObject j) {
			HashtagSelect hashtagSelect = new HashtagSelect();
			try {
				hashtagSelect.id = 					JsonData.getIntData(j, "id");
				hashtagSelect.hashtag_type = 		JsonData.getStringData(j, "hashtag_type");
				hashtagSelect.hashtag_en = 			JsonData.getStringData(j, "hashtag_en");
				hashtagSelect.hashtag_th = 			JsonData.getStringData(j, "hashtag_th");
				hashtagSelect.hashtag_zh = 			JsonData.getStringData(j, "hashtag_zh");
				// The only field added over parseHashtagSelect, read as a boolean.
				hashtagSelect.select = 				JsonData.getBooleanData(j, "select");
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return hashtagSelect;
		}

		public static ArrayList<PropertySelect> parsePropertySelectList2(String result_str){
			// Builds the selectable property list from the "data" array, one PropertySelect per
			// element.
			ArrayList<PropertySelect> propertySelectList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					PropertySelect propertySelect = parsePropertySelect2(j);
					propertySelectList.add(propertySelect);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return propertySelectList;
		}	
		public static PropertySelect parsePropertySelect2(JSONObject j) {
			PropertySelect propertySelect = new PropertySelect();
			try {
				// id is an integer and select a boolean, matching the shape of
				// parseHashtagSelect2.
				propertySelect.id = 					JsonData.getIntData(j, "id");
				propertySelect.property_en = 		JsonData.getStringData(j, "property_en");
				propertySelect.property_th = 			JsonData.getStringData(j, "property_th");
				propertySelect.property_zh = 			JsonData.getStringData(j, "property_zh");
				propertySelect.select = 				JsonData.getBooleanData(j, "select");
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return propertySelect;
		}
		
		public static ArrayList<HashtagData> parseHashtagDataList(String result_str){
			// Builds a HashtagData list from the "data" array, one entry per element.
			ArrayList<HashtagData> hashtagDataList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					HashtagData hashtagData = parseHashtagData(j);
					hashtagDataList.add(hashtagData);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return hashtagDataList;
		}	
		public static HashtagData parseHashtagData(JSONObject j) {
			HashtagData hashtagData = new HashtagData();
			try {
				// HashtagData keeps id as a string, unlike HashtagSelect and HashtagEstimate, and
				// adds detail.
				hashtagData.id = 					JsonData.getStringData(j, "id");
				hashtagData.hashtag_en = 			JsonData.getStringData(j, "hashtag_en");
				hashtagData.hashtag_th = 			JsonData.getStringData(j, "hashtag_th");
				hashtagData.hashtag_zh = 			JsonData.getStringData(j, "hashtag_zh");
				hashtagData.hashtag_type = 			JsonData.getStringData(j, "hashtag_type");
				hashtagData.detail = 				JsonData.getStringData(j, "detail");
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return hashtagData;
		}
		public static ArrayList<Transaction> parseTransactionList(String result_str){
			// Builds the transaction history list from the "data" array.
			ArrayList<Transaction> transactionList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					Transaction transaction = parseTransaction(j);
					transactionList.add(transaction);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return transactionList;
		}	
		public static Transaction parseTransaction(JSONObject j) {
			Transaction transaction = new Transaction();
			try {
				// All nine fields are read as strings, including multiply and amount, so any
				// arithmetic on them needs a conversion first.
				transaction.transaction_name = 					JsonData.getStringData(j, "transaction_name");
				transaction.transaction_name_en = 			JsonData.getStringData(j, "transaction_name_en");
				transaction.transaction_name_zh = 			JsonData.getStringData(j, "transaction_name_zh");
				transaction.remark_th = 			JsonData.getStringData(j, "remark_th");
				transaction.remark_en = 				JsonData.getStringData(j, "remark_en");
				transaction.remark_zh = 			JsonData.getStringData(j, "remark_zh");
				transaction.multiply = 			JsonData.getStringData(j, "multiply");
				transaction.amount = 				JsonData.getStringData(j, "amount");
				transaction.created_at = 				JsonData.getStringData(j, "created_at");
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return transaction;
		}
		
		public static ArrayList<Address> parseAddressList(String result_str){
			// Builds the saved address list from the "data" array, one Address per element.
			ArrayList<Address> addressList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					Address address = parseAddress(j);
					addressList.add(address);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return addressList;
		}	
		public static Address parseAddress(JSONObject j) {
			Address address = new Address();
			try {
				// id and user_id are integers and status a boolean; coordinates stay strings.
				address.id = 						JsonData.getIntData(j, "id");
				address.user_id = 					JsonData.getIntData(j, "user_id");
				address.name = 						JsonData.getStringData(j, "name");
				address.address = 					JsonData.getStringData(j, "address");
				address.province = 					JsonData.getStringData(j, "province");
				address.latitude = 					JsonData.getStringData(j, "latitude");
				address.longitude = 				JsonData.getStringData(j, "longitude");
				address.status = 					JsonData.getBooleanData(j, "status");
				address.updated_at = 				JsonData.getStringData(j, "updated_at");
				address.created_at = 				JsonData.getStringData(j, "created_at");
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return address;
		}
		
		public static ArrayList<Address2> parseAddressList2(String result_str){
			// Builds the Address2 list from the "data" array.
			ArrayList<Address2> address2List = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					Address2 address2 = parseAddress2(j);
					address2List.add(address2);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return address2List;
		}	
		public static Address2 parseAddress2(JSONObject j) {
			Address2 address2 = new Address2();
			try {
				// Address2 has no user_id, status or timestamps but adds type; coordinates stay
				// strings.
				address2.id = 						JsonData.getIntData(j, "id");
				address2.name = 					JsonData.getStringData(j, "name");
				address2.address = 					JsonData.getStringData(j, "address");
				address2.province = 				JsonData.getStringData(j, "province");
				address2.latitude = 				JsonData.getStringData(j, "latitude");
				address2.longitude = 				JsonData.getStringData(j, "longitude");
				address2.type = 					JsonData.getStringData(j, "type");

				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return address2;
		}
		
		public static ArrayList<Post> parsePostList(String result_str){
			// Builds the post list from the "data" array, one Post per element.
			ArrayList<Post> postList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					Post post = parsePost(j);
					postList.add(post);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return postList;
		}	
		public static Post parsePost(JSONObject j) {
			Post post = new Post();
			try {
				post.id = 						JsonData.getStringData(j, "id");
				post.user_id = 					JsonData.getStringData(j, "user_id");
				post.post_type = 				JsonData.getStringData(j, "post_type");
				post.post_detail = 				JsonData.getStringData(j, "post_detail");
				post.post_date = 				JsonData.getStringData(j, "post_date");
				post.post_image = 				JsonData.getStringData(j, "post_image");
				post.status = 					JsonData.getStringData(j, "status");
				post.cnt_like = 				JsonData.getStringData(j, "cnt_like");
				post.cnt_unlike = 				JsonData.getStringData(j, "cnt_unlike");
				post.updated_at = 				JsonData.getStringData(j, "updated_at");
				// is_unlike and is_like are booleans; the like counts stay strings.
				post.is_unlike = 				JsonData.getBooleanData(j, "is_unlike");
				post.is_like = 					JsonData.getBooleanData(j, "is_like");
				post.price = 					JsonData.getStringData(j, "price");
				post.pay = 						JsonData.getStringData(j, "pay");
				

				// photos is a plain array of strings. A missing array throws into the catch after
				// all scalar fields, including price and pay, were set, so the post is returned
				// without photos.
				ArrayList<String> photoList = new ArrayList<>();
				JSONArray jAryOrderImageItem_photos = j.getJSONArray("photos");
				for (int i = 0; i < jAryOrderImageItem_photos.length(); i++) {
					String photo = jAryOrderImageItem_photos.getString(i);
					photoList.add(photo);
				}
				post.photos = photoList;
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return post;
		}
		public static Post parsePostByID(String result_str) {
			// Same fields as parsePost except pay, but photos is required here: without it the
			// whole post becomes null.
			try {
				JSONObject jj = new JSONObject(result_str);
				JSONObject j = new JSONObject(JsonData.getStringData(jj, "data"));
				

				Post post = new Post();

				post.id = 						JsonData.getStringData(j, "id");
				post.user_id = 					JsonData.getStringData(j, "user_id");
				post.post_type = 				JsonData.getStringData(j, "post_type");
				post.post_detail = 				JsonData.getStringData(j, "post_detail");
				post.post_date = 				JsonData.getStringData(j, "post_date");
				post.post_image = 				JsonData.getStringData(j, "post_image");
				post.price = 					JsonData.getStringData(j, "price");
				post.status = 					JsonData.getStringData(j, "status");
				post.cnt_like = 				JsonData.getStringData(j, "cnt_like");
				post.cnt_unlike = 				JsonData.getStringData(j, "cnt_unlike");
				post.updated_at = 				JsonData.getStringData(j, "updated_at");
				post.is_unlike = 				JsonData.getBooleanData(j, "is_unlike");
				post.is_like = 					JsonData.getBooleanData(j, "is_like");
				
				ArrayList<String> photoList = new ArrayList<>();
				JSONArray jAryOrderImageItem_photos = j.getJSONArray("photos");
				for (int i = 0; i < jAryOrderImageItem_photos.length(); i++) {
					String photo = jAryOrderImageItem_photos.getString(i);
					photoList.add(photo);
				}
				post.photos = photoList;
				
				
				
				
				return post;	
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}		
					
		public static JobByID  parseJobByID(String result_str) {
			// Reads one job from "data", with its history and optional review. story is required,
			// so a missing array ends in null; review is read only when present.
			try {
				JSONObject jj = new JSONObject(result_str);
				JSONObject j = new JSONObject(JsonData.getStringData(jj, "data"));
				

				JobByID jobByID = new JobByID();

				jobByID.job_id = 				JsonData.getStringData(j, "job_id");
				jobByID.user_id = 				JsonData.getStringData(j, "user_id");
				jobByID.job_detail = 			JsonData.getStringData(j, "job_detail");
				jobByID.job_style = 			JsonData.getStringData(j, "job_style");
				jobByID.job_hour = 				JsonData.getStringData(j, "job_hour");
				jobByID.job_date = 				JsonData.getStringData(j, "job_date");
				jobByID.job_time = 				JsonData.getStringData(j, "job_time");
				jobByID.job_place = 			JsonData.getStringData(j, "job_place");
				jobByID.job_address = 			JsonData.getStringData(j, "job_address");
				
				
				jobByID.job_province = 			JsonData.getStringData(j, "job_province");
				jobByID.job_latitude = 			JsonData.getStringData(j, "job_latitude");
				jobByID.job_longitude = 		JsonData.getStringData(j, "job_longitude");
				jobByID.job_request_people = 	JsonData.getStringData(j, "job_request_people");
				jobByID.job_price_type = 		JsonData.getStringData(j, "job_price_type");
				jobByID.job_price = 			JsonData.getStringData(j, "job_price");
				
				jobByID.remark = 				JsonData.getStringData(j, "remark");
				jobByID.job_status = 			JsonData.getStringData(j, "job_status");
				jobByID.worker_point = 			JsonData.getStringData(j, "worker_point");
				jobByID.customer_point = 		JsonData.getStringData(j, "customer_point");
				jobByID.worker_give_point = 	JsonData.getStringData(j, "worker_give_point");
				jobByID.worker_give_point = 	JsonData.getStringData(j, "worker_give_point");
				jobByID.customer_give_point = 	JsonData.getStringData(j, "customer_give_point");
				jobByID.cover = 				JsonData.getStringData(j, "cover");
				
				
				jobByID.birthdate = 			JsonData.getStringData(j, "birthdate");
				
				jobByID.change_date = 			JsonData.getStringData(j, "change_date");
				jobByID.change_hour = 			JsonData.getStringData(j, "change_hour");
				jobByID.change_price = 			JsonData.getStringData(j, "change_price");
				jobByID.change_time = 			JsonData.getStringData(j, "change_time");
				jobByID.old_job_date = 			JsonData.getStringData(j, "old_job_date");
				jobByID.old_job_time = 			JsonData.getStringData(j, "old_job_time");
				
				jobByID.old_job_hour = 			JsonData.getStringData(j, "old_job_hour");
				jobByID.old_job_price = 		JsonData.getStringData(j, "old_job_price");
				jobByID.is_worker_end = 		JsonData.getStringData(j, "is_worker_end");
				jobByID.worker_arrived = 		JsonData.getStringData(j, "worker_arrived");
				jobByID.customer_arrived = 		JsonData.getStringData(j, "customer_arrived");
				
				
				
				jobByID.worker_change_time = 		JsonData.getStringData(j, "worker_change_time");
				jobByID.worker_change_time_value = 		JsonData.getStringData(j, "worker_change_time_value");
				jobByID.change_time_status = 		JsonData.getStringData(j, "change_time_status");
				jobByID.profile_image = 		JsonData.getStringData(j, "profile_image");
				jobByID.name = 					JsonData.getStringData(j, "name");
				
				
				
				jobByID.level = 				JsonData.getStringData(j, "level");
				jobByID.score = 				JsonData.getStringData(j, "score");
				jobByID.worker_id = 			JsonData.getStringData(j, "worker_id");
				
				jobByID.num_review = 			JsonData.getIntData(j, "num_review");
				
				
				ArrayList<Story> storyList = new ArrayList<>();
				// A missing or non-array story sends the method to its catch, which returns null
				// for the whole job.
				JSONArray jAryOrderImageItem_story = j.getJSONArray("story");
				for (int i = 0; i < jAryOrderImageItem_story.length(); i++) {
					JSONObject jbj = jAryOrderImageItem_story.getJSONObject(i);
					Story story = new Story();
					
					story.id = 					JsonData.getStringData(jbj, "id");
					story.job_id = 				JsonData.getStringData(jbj, "job_id");
					story.action = 				JsonData.getStringData(jbj, "action");
					story.remark = 				JsonData.getStringData(jbj, "remark");
					story.created_at = 			JsonData.getStringData(jbj, "created_at");
					
					
					storyList.add(story);
				}
				jobByID.story = storyList;
				
				
				
				// review is optional: an empty string from getStringData skips it and leaves
				// jobByID.review unset. When present it is parsed again and must hold a hashtag
				// array, or the whole job becomes null.
				if(((JsonData.getStringData(j, "review")).isEmpty())==false) {
					JSONObject jjj = new JSONObject(JsonData.getStringData(j, "review"));
					
					Review review = new Review();
					review.cover = 				JsonData.getStringData(jjj, "cover");
					review.point = 				JsonData.getStringData(jjj, "point");
					
					ArrayList<HashtagData> hashtagList = new ArrayList<>();
					JSONArray jAryOrderImageItem_hashtag = jjj.getJSONArray("hashtag");
					for (int i = 0; i < jAryOrderImageItem_hashtag.length(); i++) {
						JSONObject jbj = jAryOrderImageItem_hashtag.getJSONObject(i);
						HashtagData hashtagData = new HashtagData();
						
						hashtagData.id = 				JsonData.getStringData(jbj, "id");
						hashtagData.hashtag_en = 		JsonData.getStringData(jbj, "hashtag_en");
						hashtagData.hashtag_th = 		JsonData.getStringData(jbj, "hashtag_th");
						hashtagData.hashtag_zh = 		JsonData.getStringData(jbj, "hashtag_zh");
						hashtagData.hashtag_type = 		JsonData.getStringData(jbj, "hashtag_type");
						hashtagData.detail = 			JsonData.getStringData(jbj, "detail");
						hashtagList.add(hashtagData);
					}
					
					review.hashtag = hashtagList;
					jobByID.review = review;	
				}
				
				
				return jobByID;	
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}		
		public static JobByIDWorker  parseJobByIDWorker(String result_str) {
			// Worker-side view of a job: it adds customer_id and credits_remaining, lacks cover
			// and worker_id, and treats story as optional.
			try {
				JSONObject jj = new JSONObject(result_str);
				JSONObject j = new JSONObject(JsonData.getStringData(jj, "data"));
				

				JobByIDWorker jobByID = new JobByIDWorker();

				jobByID.job_id = 				JsonData.getStringData(j, "job_id");
				jobByID.user_id = 				JsonData.getStringData(j, "user_id");
				jobByID.job_detail = 			JsonData.getStringData(j, "job_detail");
				jobByID.job_style = 			JsonData.getStringData(j, "job_style");
				jobByID.job_hour = 				JsonData.getStringData(j, "job_hour");
				jobByID.job_date = 				JsonData.getStringData(j, "job_date");
				jobByID.job_time = 				JsonData.getStringData(j, "job_time");
				jobByID.job_place = 			JsonData.getStringData(j, "job_place");
				jobByID.job_address = 			JsonData.getStringData(j, "job_address");
				
				
				jobByID.job_province = 			JsonData.getStringData(j, "job_province");
				jobByID.job_latitude = 			JsonData.getStringData(j, "job_latitude");
				jobByID.job_longitude = 		JsonData.getStringData(j, "job_longitude");
				jobByID.job_request_people = 	JsonData.getStringData(j, "job_request_people");
				jobByID.job_price_type = 		JsonData.getStringData(j, "job_price_type");
				jobByID.job_price = 			JsonData.getStringData(j, "job_price");
				
				jobByID.remark = 				JsonData.getStringData(j, "remark");
				jobByID.job_status = 			JsonData.getStringData(j, "job_status");
				jobByID.worker_point = 			JsonData.getStringData(j, "worker_point");
				jobByID.customer_point = 		JsonData.getStringData(j, "customer_point");
				jobByID.worker_give_point = 	JsonData.getStringData(j, "worker_give_point");
				jobByID.worker_give_point = 	JsonData.getStringData(j, "worker_give_point");
				jobByID.customer_give_point = 	JsonData.getStringData(j, "customer_give_point");
				
				
				jobByID.customer_id = 			JsonData.getStringData(j, "customer_id");
				
				jobByID.num_review = 			JsonData.getIntData(j, "num_review");
				
				
				
				jobByID.change_date = 			JsonData.getStringData(j, "change_date");
				jobByID.change_hour = 			JsonData.getStringData(j, "change_hour");
				jobByID.change_price = 			JsonData.getStringData(j, "change_price");
				jobByID.change_time = 			JsonData.getStringData(j, "change_time");
				jobByID.old_job_date = 			JsonData.getStringData(j, "old_job_date");
				jobByID.old_job_time = 			JsonData.getStringData(j, "old_job_time");
				
				jobByID.old_job_hour = 			JsonData.getStringData(j, "old_job_hour");
				jobByID.old_job_price = 		JsonData.getStringData(j, "old_job_price");
				jobByID.is_worker_end = 		JsonData.getStringData(j, "is_worker_end");
				jobByID.worker_arrived = 		JsonData.getStringData(j, "worker_arrived");
				jobByID.customer_arrived = 		JsonData.getStringData(j, "customer_arrived");
				
				
				
				jobByID.worker_change_time = 		JsonData.getStringData(j, "worker_change_time");
				jobByID.worker_change_time_value = 		JsonData.getStringData(j, "worker_change_time_value");
				jobByID.change_time_status = 		JsonData.getStringData(j, "change_time_status");

				
				
				
				
				jobByID.profile_image = 		JsonData.getStringData(j, "profile_image");
				jobByID.name = 					JsonData.getStringData(j, "name");
				jobByID.level = 				JsonData.getStringData(j, "level");
				jobByID.score = 				JsonData.getStringData(j, "score");
				
				jobByID.credits_remaining = 	JsonData.getStringData(j, "credits_remaining");
				jobByID.birthdate = 	JsonData.getStringData(j, "birthdate");
				
				
				
				ArrayList<Story> storyList = new ArrayList<>();
				// A missing or broken story array is swallowed here; stories read before the
				// failure stay in storyList and are still attached.
				try {
				JSONArray jAryOrderImageItem_story = j.getJSONArray("story");
				
			
				for (int i = 0; i < jAryOrderImageItem_story.length(); i++) {
					JSONObject jbj = jAryOrderImageItem_story.getJSONObject(i);
					Story story = new Story();
					
					story.id = 					JsonData.getStringData(jbj, "id");
					story.job_id = 				JsonData.getStringData(jbj, "job_id");
					story.action = 				JsonData.getStringData(jbj, "action");
					story.remark = 				JsonData.getStringData(jbj, "remark");
					story.created_at = 			JsonData.getStringData(jbj, "created_at");
					
					
					storyList.add(story);
				}
				}catch (Exception e) {}	
				
				// Same optional review as parseJobByID, but only point and hashtag are read, not
				// cover.
				if(((JsonData.getStringData(j, "review")).isEmpty())==false) {
					JSONObject jjj = new JSONObject(JsonData.getStringData(j, "review"));
					
					Review review = new Review();
				
					review.point = 				JsonData.getStringData(jjj, "point");
					
					ArrayList<HashtagData> hashtagList = new ArrayList<>();
					JSONArray jAryOrderImageItem_hashtag = jjj.getJSONArray("hashtag");
					for (int i = 0; i < jAryOrderImageItem_hashtag.length(); i++) {
						JSONObject jbj = jAryOrderImageItem_hashtag.getJSONObject(i);
						HashtagData hashtagData = new HashtagData();
						
						hashtagData.id = 				JsonData.getStringData(jbj, "id");
						hashtagData.hashtag_en = 		JsonData.getStringData(jbj, "hashtag_en");
						hashtagData.hashtag_th = 		JsonData.getStringData(jbj, "hashtag_th");
						hashtagData.hashtag_zh = 		JsonData.getStringData(jbj, "hashtag_zh");
						hashtagData.hashtag_type = 		JsonData.getStringData(jbj, "hashtag_type");
						hashtagData.detail = 			JsonData.getStringData(jbj, "detail");
						hashtagList.add(hashtagData);
					}
					
					review.hashtag = hashtagList;
					jobByID.review = review;	
				}
				
				
				// story is attached after review; if the review part throws, the method returns
				// null and this line is not reached.
				jobByID.story = storyList;
				
				
				return jobByID;	
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}	
		
		
		
		
		
		public static BoardCustomerDetail parseBoardCustomerDetail(String result_str){
			// Reads one customer board entry from "data" with every field as a string, including
			// id, user_id and status. It alone reads worker_pending_confirmation. Any failure
			// returns null.
			try {
				JSONObject jj = new JSONObject(result_str);
				JSONObject j = new JSONObject(JsonData.getStringData(jj, "data"));
				
				BoardCustomerDetail boardCustomerDetail = new BoardCustomerDetail();
				boardCustomerDetail.id = 					JsonData.getStringData(j, "id");
				
				boardCustomerDetail.user_id = 			JsonData.getStringData(j, "user_id");
				boardCustomerDetail.job_type = 			JsonData.getStringData(j, "job_type");
				boardCustomerDetail.job_detail = 			JsonData.getStringData(j, "job_detail");
				boardCustomerDetail.job_style = 			JsonData.getStringData(j, "job_style");
				boardCustomerDetail.job_hour = 			JsonData.getStringData(j, "job_hour");
				
				boardCustomerDetail.job_date = 			JsonData.getStringData(j, "job_date");
				boardCustomerDetail.job_time = 			JsonData.getStringData(j, "job_time");
				
				boardCustomerDetail.job_place = 			JsonData.getStringData(j, "job_place");
				boardCustomerDetail.job_address = 			JsonData.getStringData(j, "job_address");
				boardCustomerDetail.job_province = 			JsonData.getStringData(j, "job_province");
				boardCustomerDetail.job_latitude = 			JsonData.getStringData(j, "job_latitude");
				boardCustomerDetail.job_longitude = 			JsonData.getStringData(j, "job_longitude");
				boardCustomerDetail.job_request_people = 			JsonData.getStringData(j, "job_request_people");
				boardCustomerDetail.job_price_type = 			JsonData.getStringData(j, "job_price_type");
				boardCustomerDetail.job_price = 			JsonData.getStringData(j, "job_price");
				boardCustomerDetail.job_status = 			JsonData.getStringData(j, "job_status");
				boardCustomerDetail.status = 			JsonData.getStringData(j, "status");
				boardCustomerDetail.created_at = 			JsonData.getStringData(j, "created_at");
				boardCustomerDetail.updated_at = 			JsonData.getStringData(j, "updated_at");
				boardCustomerDetail.remark = 			JsonData.getStringData(j, "remark");
				
				
				
				
				
				boardCustomerDetail.worker_point = 			JsonData.getStringData(j, "worker_point");
				boardCustomerDetail.customer_point = 			JsonData.getStringData(j, "customer_point");
				boardCustomerDetail.worker_give_point = 			JsonData.getStringData(j, "worker_give_point");
				boardCustomerDetail.worker_give_point = 			JsonData.getStringData(j, "worker_give_point");
				boardCustomerDetail.customer_give_point = 			JsonData.getStringData(j, "customer_give_point");
				boardCustomerDetail.customer_arrived = 				JsonData.getStringData(j, "customer_arrived");
				
				
				
				boardCustomerDetail.worker_approved = 				JsonData.getStringData(j, "worker_approved");
				boardCustomerDetail.worker_wait = 					JsonData.getStringData(j, "worker_wait");
				boardCustomerDetail.worker_rejected = 				JsonData.getStringData(j, "worker_rejected");
				boardCustomerDetail.worker_all = 					JsonData.getStringData(j, "worker_all");
				boardCustomerDetail.worker_working = 				JsonData.getStringData(j, "worker_working");
				boardCustomerDetail.worker_review = 				JsonData.getStringData(j, "worker_review");
				boardCustomerDetail.worker_end = 					JsonData.getStringData(j, "worker_end");
				boardCustomerDetail.worker_interested = 			JsonData.getStringData(j, "worker_interested");
				boardCustomerDetail.worker_pending_confirmation = 	JsonData.getStringData(j, "worker_pending_confirmation");
				
				boardCustomerDetail.is_worker_end = 				JsonData.getStringData(j, "is_worker_end");
			
				
				
				
				
				return boardCustomerDetail;	
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}	
		public static ArrayList<Users> parseUsersList(String result_str){
			// Expects the body itself to be a JSON array, with no "data" wrapper, and fills each
			// Users entry inline. Keys mix camelCase (firstName, lastName) with snake_case
			// (user_type, is_active). A body that is not an array gives an empty list.
			ArrayList<Users> usersList = new ArrayList<>();
			try {
				JSONArray arr = new JSONArray(result_str);
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					Users users = new Users();
					
					users.id = JsonData.getIntData(j, 					"id");
					users.uuid = JsonData.getStringData(j, 			"uuid");
					users.firstName = JsonData.getStringData(j, 			"firstName");
					users.lastName = JsonData.getStringData(j, 			"lastName");
					users.username = JsonData.getStringData(j, 			"username");
					users.password = JsonData.getStringData(j, 			"password");
					users.email = JsonData.getStringData(j, 			"email");
					users.user_type = JsonData.getStringData(j, 			"user_type");
					users.is_active = JsonData.getBooleanData(j, 			"is_active");
					
					usersList.add(users);

				}	
				
				

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return usersList;
		}	
		
		public static ArrayList<ReviewWorker> parseReviewWorkerList(String result_str){
			// Builds the list of reviews of workers from the "data" array.
			ArrayList<ReviewWorker> reviewWorkerList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					ReviewWorker reviewWorker = parseReviewWorker(j);
					reviewWorkerList.add(reviewWorker);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return reviewWorkerList;
		}	
		public static ReviewWorker parseReviewWorker(JSONObject j) {
			ReviewWorker reviewWorker = new ReviewWorker();
			try {
				
				
				// A missing hashtag array throws into the catch after cover and point were set, so
				// the review keeps them without a hashtag list.
				reviewWorker.cover =				JsonData.getStringData( j, "cover");
				reviewWorker.point =				JsonData.getStringData( j, "point");

				
				ArrayList<HashtagData> hashtagList = new ArrayList<>();
				JSONArray jAryOrderImageItem_hashtag = j.getJSONArray("hashtag");
				for (int i = 0; i < jAryOrderImageItem_hashtag.length(); i++) {
					JSONObject jbject = jAryOrderImageItem_hashtag.getJSONObject(i);
					HashtagData hashtagData = new HashtagData();
				
					hashtagData.id = 			JsonData.getStringData( jbject, "id");
					hashtagData.hashtag_en = 	JsonData.getStringData( jbject, "hashtag_en");
					hashtagData.hashtag_th = 	JsonData.getStringData( jbject, "hashtag_th");
					hashtagData.hashtag_zh = 	JsonData.getStringData( jbject, "hashtag_zh");
					hashtagData.detail = 		JsonData.getStringData( jbject, "detail");
					hashtagData.hashtag_type = 	JsonData.getStringData( jbject, "hashtag_type");
					hashtagList.add(hashtagData);
				}
				reviewWorker.hashtag = hashtagList;
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return reviewWorker;
		}	
		public static ArrayList<ReviewCustomer> parseReviewCustomerList(String result_str){
			// Builds the list of reviews of customers from the "data" array.
			ArrayList<ReviewCustomer> reviewCustomerList = new ArrayList<>();
			try {

				JSONObject js = new JSONObject(result_str);
				JSONArray arr = js.getJSONArray("data");
				for(int i=0;i<arr.length();i++)
				{
					JSONObject j = arr.getJSONObject(i);
					ReviewCustomer reviewCustomer = parseReviewCustomer(j);
					reviewCustomerList.add(reviewCustomer);

				}	

			} catch (JSONException e) {
				e.printStackTrace();

			}
			return reviewCustomerList;
		}	
		public static ReviewCustomer parseReviewCustomer(JSONObject j) {
			ReviewCustomer reviewCustomer = new ReviewCustomer();
			try {
				
				
			
				// A customer review carries only point and its hashtag list, with no cover; a
				// missing hashtag array leaves hashtag unset.
				reviewCustomer.point =				JsonData.getStringData( j, "point");

				
				ArrayList<HashtagData> hashtagList = new ArrayList<>();
				JSONArray jAryOrderImageItem_hashtag = j.getJSONArray("hashtag");
				for (int i = 0; i < jAryOrderImageItem_hashtag.length(); i++) {
					JSONObject jbject = jAryOrderImageItem_hashtag.getJSONObject(i);
					HashtagData hashtagData = new HashtagData();
				
					hashtagData.id = 			JsonData.getStringData( jbject, "id");
					hashtagData.hashtag_en = 	JsonData.getStringData( jbject, "hashtag_en");
					hashtagData.hashtag_th = 	JsonData.getStringData( jbject, "hashtag_th");
					hashtagData.hashtag_zh = 	JsonData.getStringData( jbject, "hashtag_zh");
					hashtagData.detail = 		JsonData.getStringData( jbject, "detail");
					hashtagData.hashtag_type = 	JsonData.getStringData( jbject, "hashtag_type");
					hashtagList.add(hashtagData);
				}
				reviewCustomer.hashtag = hashtagList;
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return reviewCustomer;
		}	
		
		
}
