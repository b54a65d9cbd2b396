package com.tibco.tibbr;

import java.util.ArrayList;

/**
 * TibbrProfile has wrapper methods for setting TibbrProfile values from application such as first name, last name, profile image etc .<BR>
 */
public class TibbrProfile 
{
	/**
	 * Every field starts as null; null stands for a value the caller never set. Unlike TibbrPost,
	 * these setters store null as given.
	 */
	protected String FirstName = null;
	protected String lastName = null;
	protected String description = null;
	protected String title = null;
	protected String company = null;
	protected String location = null;
	protected String email = null;
	protected String department = null;
	protected String mobile = null;
	protected String officeNumber = null;
	protected String phone = null;
	/**
	 * Stays null until the first setSpecialities call, which lets "no specialities set" be told
	 * apart from an empty list.
	 */
	protected ArrayList<String> specialities = null;
	protected String statusMessage = null;
	protected String profilImageFilePath = null;

	public TibbrProfile()
	{
	}
	
	/**
	 * Set first name
	 * @param firstName To set first name in new request for updating TibbrProfile
	 */
	public void setFirstName(String firstName)
	{
		this.FirstName = firstName;
	}
	
	/**
	 * Set last name
	 * @param lastName To set last name in new request for updating TibbrProfile
	 */
	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	/**
	 * Set description
	 * @param description To set description in new request for updating TibbrProfile
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	
	/**
	 * Set title
	 * @param title To set title in new request for updating TibbrProfile
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	/**
	 * Set company name
	 * @param company To set company in new request for updating TibbrProfile
	 */
	public void setCompany(String company)
	{
		this.company = company;
	}		

	/**
	 * Set location
	 * @param location To set location in new request for updating TibbrProfile
	 */
	public void setLocation(String location)
	{
		this.location = location;
	}
	
	/**
	 * Set Email
	 * @param email To set email in new request for updating TibbrProfile
	 */
	public void setEmail(String email)
	{
		this.email = email;
	}
	
	/**
	 * Set department
	 * @param department To set department in new request for updating TibbrProfile
	 */
	public void setDepartment(String department)
	{
		this.department = department;
	}
	
	/**
	 * Set mobile number
	 * @param mobile To set mobile number in new request for updating TibbrProfile
	 */
	public void setMobileNumber(String mobile)
	{
		this.mobile = mobile;
	}
	
	/**
	 * Set official number which is used for contact within organization
	 * @param officeNumber To set office number in new request for updating TibbrProfile
	 */
	public void setofficeNumber(String officeNumber)
	{
		this.officeNumber = officeNumber;
	}
	
	/**
	 * Set phone number
	 * @param phone To set phone number in new request for updating TibbrProfile
	 */
	public void setPhoneNumber(String phone)
	{
		this.phone = phone;
	}
	
	/**
	 * To set Specialties in new request for updating TibbrProfile
	 * @param specialities To set List of Speciality of TibbrUser 
	 */
	public void setSpecialities(String specialities)
	{
		// Created lazily, so one list keeps growing across repeated calls; each call appends and
		// never replaces, and null is stored as an entry.
		if(this.specialities == null)
		{
			this.specialities = new ArrayList<String>();
		}
		
		this.specialities.add(specialities);
	}
	
	/**
	 * To add list of specialities
	 * @param specialitiesList
	 */
	public void setSpecialities(ArrayList<String> specialitiesList)
	{
		if(specialities == null)
		{
			specialities = new ArrayList<String>();
		}
		
		// A null specialitiesList throws NullPointerException here, after the backing list has
		// already been created.
		for(String speciality : specialitiesList)
		{
			specialities.add(speciality);
		}		
	}
	
	/**
	 * To set status message of TibbrProfile
	 * @param statusMessage To set status message in new request for updating TibbrProfile
	 */
	public void setStatusMessage(String statusMessage)
	{
		this.statusMessage = statusMessage;
	}
	
	/**
	 *  
	 * @param profilImageFilePath To set profile image in new request for updating TibbrProfile
	 */
	public void setProfilImageFilePath(String profilImageFilePath)
	{
		this.profilImageFilePath = profilImageFilePath;
	}	
	
}
