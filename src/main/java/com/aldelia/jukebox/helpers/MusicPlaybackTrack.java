/*
 * Parcelable value holding a track id, a source id, a source type and a position, so that a track
 * reference can travel between components in a Parcel.
 */
package com.aldelia.jukebox.helpers;

import android.os.Parcel;
import android.os.Parcelable;

import app.media.actions.MediaUtils;

public class MusicPlaybackTrack implements Parcelable {
	public long trackId;
	public long sourceId;
	public int position;
	public MediaUtils.MediaSourceType sourceType;
	public MusicPlaybackTrack(long trackId, long sourceId, MediaUtils.MediaSourceType sourceType, int position) {this.trackId = trackId; this.sourceId = sourceId; this.sourceType = sourceType; this.position = position;}
	@Override public int describeContents() { return 0; }
	/**
	 * Equal only when all four fields match; any other kind of object falls back to Object's
	 * identity check.
	 */
	@Override public boolean equals(Object o) {if (o instanceof MusicPlaybackTrack) { MusicPlaybackTrack track = (MusicPlaybackTrack)o;if (track != null) {return (trackId == track.trackId
				&& sourceId == track.sourceId && sourceType == track.sourceType && position == track.position);}}return super.equals(o);}
	/**
	 * Field order must match the Parcel constructor: trackId, sourceId, the source type's mId,
	 * then position. sourceType must be non-null here.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {dest.writeLong(trackId); dest.writeLong(sourceId); dest.writeInt(sourceType.mId); dest.writeInt(position);}
	public static final Parcelable.Creator<MusicPlaybackTrack> CREATOR=new Parcelable.Creator(){public Object createFromParcel(Parcel in){return new MusicPlaybackTrack(in);}
	public MusicPlaybackTrack[] newArray(int size){ return new MusicPlaybackTrack[size];};};
	/**
	 * Reads the fields in the order writeToParcel wrote them and rebuilds the source type from its
	 * id through getTypeById.
	 */
	public MusicPlaybackTrack(Parcel in) {trackId = in.readLong(); sourceId = in.readLong(); sourceType = MediaUtils.MediaSourceType.getTypeById(in.readInt()); position = in.readInt();}
}
