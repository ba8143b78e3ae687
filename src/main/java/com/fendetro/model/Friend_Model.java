/*
 * Describes one user entry: ids, names, relation and request status, mutual-friend count,
 * compatibility score and time, a checked flag, an email, a Facebook id and a linked Account. It
 * is Serializable with a fixed serialVersionUID, and it also acts as a Comparator of its own type,
 * ordering entries by their joined first and last name.
 */
package com.fendetro.model;

import java.io.Serializable;
import java.util.Comparator;

public class Friend_Model implements Serializable,Comparator<Friend_Model>  {
	
		/**
		 * Fixed so that serialized forms stay readable after compatible changes to the class.
		 */
		private static final long serialVersionUID = 2480512103718680276L;
		private String actionMessage;
		private String userRelation;
		private String requestStatus;
		private String userID;
		private String mutualFriendCount;
		private String firstName;
		private String lastName;
		private String userImageAvailable;
		private String dateOfBirth;
		private boolean isChecked;
		private String compabilityScore;
		private String compabilityDateTime;
		private String fbID;
		private String email;
		private Account userDetail;
		private String staySignInEnabled="";
		private String dateTime;
		
		
		/**
		 * Returns the same value as getFirstName below; both read the one field.
		 */
		public String getFirstname() {
			return firstName;
		}

		/**
		 * Joins first and last name with no separator, so "Ann" and "Lee" give "AnnLee"; a null
		 * part is appended as the text "null".
		 */
		public String getFullName() {
			return new StringBuilder().append(firstName).append(lastName).toString();
		}
		
		public String getUserID() {
			return userID;
		}

		public void setUserID(String userID) {
			this.userID = userID;
		}

		public String getUserRelation() {
			return userRelation;
		}

		public void setUserRelation(String userRelation) {
			this.userRelation = userRelation;
		}

		public String getActionMessage() {
			return actionMessage;
		}

		public void setActionMessage(String actionMessage) {
			this.actionMessage = actionMessage;
		}

		public String getRequestStatus() {
			return requestStatus;
		}

		public void setRequestStatus(String requestStatus) {
			this.requestStatus = requestStatus;
		}	


		public void setDateOfBirth(String dateOfBirth) {
			this.dateOfBirth = dateOfBirth;
		}

		public String getFirstName() {
			return firstName;
		}

		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public void setLastName(String lastName) {
			this.lastName = lastName;
		}
		

		public String getUserImageAvl() {
			return userImageAvailable;
		}

		public void setUserImageAvl(String userImageAvailable) {
			this.userImageAvailable = userImageAvailable;
		}
		

		public String getMFriendCount() {
			return mutualFriendCount;
		}

		public void setMFriendCount(String mutualFriendCount) {
			this.mutualFriendCount = mutualFriendCount;
		}

		public boolean getIsChecked() {
			return isChecked;
			
		}

		public void setIsChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
		/**
		 * Maps "0" to false and "1" to true; any other text leaves the flag unchanged, and null
		 * throws NullPointerException from equals.
		 */
		public void setIsChecked(String strIsChecked)
		{
			if(strIsChecked.equals("0"))
				this.isChecked = false;
			else if(strIsChecked.equals("1"))
				this.isChecked = true;
		}
		
		public String getCompabilityScore()
		{
			return compabilityScore;
		}
		
		/**
		 * The capitalized setter names are called as spelled; the value is stored unchecked.
		 */
		public void SetCompabilityScore(String value) 
		{
			compabilityScore = value;
		}
		
		public String getCompabilityDateTime()
		{
			return compabilityDateTime;
		}
		public void SetCompabilityDateTime(String datetime)
		{
			compabilityDateTime = datetime;
		}
		
		public String getFBID(){
			return fbID;
		}
		
		public void setFBID(String fbid){
			fbID = fbid;
		}
		

		public String getEmail(){
			return email;
		}
		
		public void setEmail(String uemail){
			email = uemail;
		}

		public Account getUserDetail() {
			return userDetail;
		}

		public void setUserDetail(Account userDetail) {
			this.userDetail = userDetail;
		}
		
		/**
		 * Uses only its two arguments and never this instance, so any Friend_Model can serve as
		 * the comparator; the order is case-sensitive String.compareTo on the joined names, so
		 * "AnnLee" sorts before "annLee".
		 */
		@Override
		public int compare(Friend_Model f1, Friend_Model f2) {
			
			return f1.getFullName().compareTo(f2.getFullName());
		}
		
	
		public void setDateTime(String dtTime)
		{
			this.dateTime = dtTime;
		}

		public String getDateTime()
		{
			return this.dateTime;
		}
}
