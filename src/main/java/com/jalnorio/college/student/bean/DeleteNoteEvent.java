/*
 * Pairs a NoteInfo with an int position in public, mutable fields.
 */
package com.jalnorio.college.student.bean;

public class DeleteNoteEvent {
	public NoteInfo info;
	public int position;

	public DeleteNoteEvent(NoteInfo info, int position) {
		this.info = info;
		this.position = position;
	}
}
