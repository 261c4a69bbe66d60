/*
 * Plain holder for the app user's row, with one field per column and no checks in the setters;
 * DBAdapter fills it and writes it.
 */
package org.cyleto.applications.passwordmanager.dao;

/**
 * The account of the app's user, one row of Constants.USERINFO_TABLE.
 */
public class UserInfoDAO {

    /**
     * The row id, which updateUserInfo matches on; it is never written as a column value, so the
     * database sets it on insert.
     */
    private int id;
    private String fullName;
    private String username;
    /**
     * Plain text after getUsernameAndPassword, which decrypts it; callers must encrypt it again
     * before inserting or updating.
     */
    private String password;
    private String hint;
    private String secretQuestion;
    private String secretAnswer;
    /**
     * Kept as text, so a leading zero or a plus sign is preserved.
     */
    private String mobileNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getSecretQuestion() {
        return secretQuestion;
    }

    public void setSecretQuestion(String secretQuestion) {
        this.secretQuestion = secretQuestion;
    }

    public String getSecretAnswer() {
        return secretAnswer;
    }

    public void setSecretAnswer(String secretAnswer) {
        this.secretAnswer = secretAnswer;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
