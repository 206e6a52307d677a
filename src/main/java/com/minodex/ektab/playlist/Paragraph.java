package com.minodex.ektab.playlist;

/**
 * One par entry. Paths already carry the AppConfig.opfFolderPath prefix, and clip bounds are in
 * seconds.
 */
public class Paragraph {
	private double clipBegin;
	private String audioSrc;
	private double clipEnd;
	private String textSrc;
	public double getClipBegin() {
		return clipBegin;
	}
	public void setClipBegin(double clipBegin) {
		this.clipBegin = clipBegin;
	}
	public void setAudioSrc(String audioSrc) {
		this.audioSrc = audioSrc;
	}
	public double getClipEnd() {
		return clipEnd;
	}
	public void setClipEnd(double clipEnd) {
		this.clipEnd = clipEnd;
	}
	public void setTextSrc(String textSrc) {
		this.textSrc = textSrc;
	}
	public String getAudioSrc(){
		return audioSrc;
	}
	
	public String getTextSrc(){
		return textSrc;
	}
}
