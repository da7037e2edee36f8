/*
 * Holds a patient profile with nineteen public fields named like the keys in the block comment
 * below, and makes it an Android Parcelable so the object can be flattened into a Parcel and
 * rebuilt. writeToParcel writes all nineteen fields in one fixed order, and CREATOR reads them
 * back in the same order into a fresh default instance. The two sequences must stay in step:
 * Parcel values carry no names, so any change to one order has to be repeated in the other. Apart
 * from that, the constructors, getters and setters are plain field assignments and reads.
 */
package ixrotec.app.medicotantra.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class PatientInfoResponse implements Parcelable{

    /**
     * Rebuilding starts from the no-argument constructor, then overwrites every field with the
     * next value read from the Parcel, so no value from the empty defaults survives.
     */
    public static final Creator<PatientInfoResponse> CREATOR = new Creator<PatientInfoResponse>() {
        @Override
        public PatientInfoResponse createFromParcel(Parcel in) {
            PatientInfoResponse piResponse = new PatientInfoResponse();
            piResponse.Status = in.readString();
            piResponse.PatientID = in.readInt();
            // VerificationAttempts is read before VerificationCode, which matches writeToParcel.
            // Both are ints, so reversing the order on only one side would swap the two values
            // with no error.
            piResponse.VerificationAttempts = in.readInt();
            piResponse.VerificationCode = in.readInt();
            piResponse.FName = in.readString();
            piResponse.MName = in.readString();
            piResponse.LName = in.readString();
            piResponse.Age = in.readInt();
            piResponse.Gender = in.readString();
            piResponse.Mobile = in.readString();
            piResponse.BloodGroup = in.readString();
            piResponse.LastVisited = in.readString();
            piResponse.VisitedFor = in.readString();
            piResponse.Email = in.readString();
            piResponse.Address = in.readString();
            piResponse.City = in.readString();
            piResponse.State = in.readString();
            piResponse.Country = in.readString();
            // CountryCode is the nineteenth and last value read. A newly added field has to be
            // written and read at the same position in both methods, or every value after it
            // shifts.
            piResponse.CountryCode = in.readInt();
            return piResponse;
        }

        @Override
        public PatientInfoResponse[] newArray(int size) {
            // The new array holds size null references; callers fill the slots themselves.
            return new PatientInfoResponse[size];
        }
    };
    /*
    "Status": "string",
    "PatientID": int,
    "VerificationCode": int,
    "VerificationAttempts": int,
    "FName": "string",
    "MName": "string",
    "LName": "string",
    "Age": int,
    "Gender": string,
    "Mobile": string,
    "BloodGroup": string,
    "LastVisited": string,
    "VisitedFor": string,
    "Email": string,
    "Address": string,
    "City": string,
    "State": string,
    "Country": string,
    "CountryCode": int
     */

    public String Status;
    public int PatientID;
    public int VerificationAttempts;
    public int VerificationCode;
    public String FName;
    public String MName;
    public String LName;
    public int Age;
    public String Gender;
    public String Mobile;
    public String BloodGroup;
    public String LastVisited;
    public String VisitedFor;
    public String Email;
    public String Address;
    public String City;
    public String State;
    public String Country;
    public int CountryCode;

    /**
     * The parameters take verificationCode before verificationAttempts, while the field
     * declarations and the Parcel order put attempts first. For example, new
     * PatientInfoResponse("", 1, 1234, 2, ...) stores 1234 as VerificationCode and 2 as
     * VerificationAttempts.
     */
    public PatientInfoResponse(String status, int patientID, int verificationCode, int verificationAttempts, String FName, String MName, String LName, int age, String gender, String mobile, String bloodGroup, String lastVisited, String visitedFor, String email, String address, String city, String state, String country, int countryCode) {
        Status = status;
        PatientID = patientID;
        VerificationAttempts = verificationAttempts;
        VerificationCode = verificationCode;
        this.FName = FName;
        this.MName = MName;
        this.LName = LName;
        Age = age;
        Gender = gender;
        Mobile = mobile;
        BloodGroup = bloodGroup;
        LastVisited = lastVisited;
        VisitedFor = visitedFor;
        Email = email;
        Address = address;
        City = city;
        State = state;
        Country = country;
        CountryCode = countryCode;
    }

    /**
     * Every String field starts as an empty string rather than null. Because Parcel's writeString
     * and readString carry strings through unchanged, a default instance sent through a Parcel
     * comes back with empty strings as well.
     */
    public PatientInfoResponse(){
        Status = "";
        PatientID = 0;
        VerificationAttempts = 0;
        VerificationCode = 0;
        FName = "";
        MName = "";
        LName = "";
        Age = 0;
        Gender = "";
        Mobile = "";
        BloodGroup = "";
        LastVisited = "";
        VisitedFor = "";
        Email = "";
        Address = "";
        City = "";
        State = "";
        Country = "";
        CountryCode = 0;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getPatientID() {
        return PatientID;
    }

    public void setPatientID(int patientID) {
        PatientID = patientID;
    }

    public int getVerificationCode() {
        return VerificationCode;
    }

    public void setVerificationCode(int verificationCode) {
        VerificationCode = verificationCode;
    }

    public int getVerificationAttempts() {
        return VerificationAttempts;
    }

    public void setVerificationAttempts(int verificationAttempts) {
        VerificationAttempts = verificationAttempts;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getMName() {
        return MName;
    }

    public void setMName(String MName) {
        this.MName = MName;
    }

    public String getLName() {
        return LName;
    }

    public void setLName(String LName) {
        this.LName = LName;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int age) {
        Age = age;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getBloodGroup() {
        return BloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        BloodGroup = bloodGroup;
    }

    public String getLastVisited() {
        return LastVisited;
    }

    public void setLastVisited(String lastVisited) {
        LastVisited = lastVisited;
    }

    public String getVisitedFor() {
        return VisitedFor;
    }

    public void setVisitedFor(String visitedFor) {
        VisitedFor = visitedFor;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public int getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(int countryCode) {
        CountryCode = countryCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Status);
        dest.writeInt(PatientID);
        dest.writeInt(VerificationAttempts);
        dest.writeInt(VerificationCode);
        dest.writeString(FName);
        dest.writeString(MName);
        dest.writeString(LName);
        dest.writeInt(Age);
        dest.writeString(Gender);
        dest.writeString(Mobile);
        dest.writeString(BloodGroup);
        dest.writeString(LastVisited);
        dest.writeString(VisitedFor);
        dest.writeString(Email);
        dest.writeString(Address);
        dest.writeString(City);
        dest.writeString(State);
        dest.writeString(Country);
        dest.writeInt(CountryCode);
    }
}
