package tcc.example.obj;

import tcc.utils.obj.generation.annotation.DB_FIELD;
import tcc.utils.obj.generation.annotation.DB_MUTI_UPDATE_VERSION;
import tcc.utils.obj.generation.annotation.DB_REF_FIELDS;
import tcc.utils.obj.generation.annotation.DB_SEQINDEX;
import tcc.utils.obj.generation.annotation.DB_TABLE;

/**
 * A model with a sequence index, a version kept only in memory and a reference whose type has a
 * field without a column.
 */
@DB_TABLE(name = "Course", alias = "co", tablespace = "USERS")
public class CourseObj {

	@DB_SEQINDEX
	@DB_FIELD(type = "INTEGER", primary = true, allowNull = false)
	private long id;

	@DB_MUTI_UPDATE_VERSION
	private int version;

	@DB_REF_FIELDS
	private Room room;

	public static class Room {
		@DB_FIELD(type = "VARCHAR(20)")
		private String roomCode;
		private String note;

		public String getRoomCode() { return roomCode; }
		public void setRoomCode(String roomCode) { this.roomCode = roomCode; }
		public String getNote() { return note; }
	}

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public int getVersion() { return version; }
	public Room getRoom() { return room; }
	public void setRoom(Room room) { this.room = room; }
}
