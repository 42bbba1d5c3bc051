/*
 * Simple XML binding for a Pi element of the demographic block. Every attribute is optional and
 * stays null when absent, and unknown attributes are ignored.
 */
package app.config.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root( name = "Pi", strict = false )
public class PersonalInfoRecord
{
	/**
	 * Every value stays a string here; DallaVanActivity turns mv, lmv and age into numbers and
	 * gives 0 for null or non-numeric text.
	 */
	@Attribute(name = "ms", required = false)
	public String ms;

	@Attribute(name = "mv", required = false)
	public String mv;

	@Attribute(name = "name", required = false)
	public String name;

	@Attribute(name = "lname", required = false)
	public String lname;

	@Attribute(name = "lmv", required = false)
	public String lmv;

	@Attribute(name = "gender", required = false)
	public String gender;

	@Attribute(name = "dob", required = false)
	public String dob;

	@Attribute(name = "dobt", required = false)
	public String dobt;

	@Attribute(name = "age", required = false)
	public String age;

	@Attribute(name = "phone", required = false)
	public String phone;

	@Attribute(name = "email", required = false)
	public String email;
}
