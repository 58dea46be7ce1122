/*
 * Gson fills rows from the rows key, keeping the JSON array order. A missing key leaves the field
 * null rather than empty.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A home section made of rows.
 */
public class SectionModel {

	@SerializedName("rows")
	@Expose
	private ArrayList<RowModel> rows;

	public ArrayList<RowModel> getRows() {
		return rows;
	}
}
