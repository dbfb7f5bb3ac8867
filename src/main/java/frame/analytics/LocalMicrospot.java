/*
 * Keeps a batch of event names and their recording times in parallel lists, plus a second pair of
 * lists for events recorded while an upload is running. After an upload, startNewBatch clears the
 * sent events and takes a new id, then mergeDeferredEvents moves the held-back events into the new
 * batch. toJson turns the current batch into the upload payload.
 */
package frame.analytics;

import cn.pelderix.meetoftuhao.StringDecoder;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地事件记录：待上传的事件，以及上传进行中记下的事件
 */
public class LocalMicrospot implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 本批事件的编号（创建或开始新一批时的时间） */
	private long id;

	/** 待上传的事件 */
	private ArrayList<String> events = new ArrayList<String>();
	/**
	 * Parallel to events: index i of both lists describes the same event, so the two are always
	 * appended and cleared together.
	 */
	private ArrayList<Long> eventTimes = new ArrayList<Long>();

	/** 上传进行中产生的事件 */
	private ArrayList<String> deferredEvents = new ArrayList<String>();
	private ArrayList<Long> deferredTimes = new ArrayList<Long>();

	public LocalMicrospot() {
		id = System.currentTimeMillis();
	}

	public long getId() {
		return id;
	}

	public void addEvent(String event) {
		events.add(event);
		eventTimes.add(System.currentTimeMillis());
	}

	public void addDeferredEvent(String event) {
		deferredEvents.add(event);
		deferredTimes.add(System.currentTimeMillis());
	}

	public int getEventCount() {
		return events.size();
	}

	/**
	 * 本批已上传：清空并开始新一批
	 */
	public void startNewBatch() {
		events.clear();
		eventTimes.clear();
		// The id is taken from the current time again, so the next batch gets a fresh time-based
		// id.
		id = System.currentTimeMillis();
	}

	/**
	 * 是否还有上传期间记下的事件
	 */
	public boolean hasDeferredEvents() {
		return !deferredEvents.isEmpty();
	}

	/**
	 * 把上传期间记下的事件并入待上传事件
	 */
	public void mergeDeferredEvents() {
		events.addAll(deferredEvents);
		eventTimes.addAll(deferredTimes);
		deferredEvents.clear();
		deferredTimes.clear();
	}

	/**
	 * 上传内容
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			// Relies on events and eventTimes having the same length; each item pairs one name
			// with its time.
			for (int i = 0; i < events.size(); i++) {
				JSONObject item = new JSONObject();
				item.put(StringDecoder.decode(""), events.get(i));
				item.put(StringDecoder.decode(""), eventTimes.get(i));
				array.put(item);
			}
			json.put(StringDecoder.decode(""), id);
			json.put(StringDecoder.decode(""), array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
