/*
 * Carries one saved account between the screens and DBAdapter, with one field per column of the
 * sites table. When AddUsernameAndPassword sets them, the name, username and both passwords hold
 * ciphertext and the other text fields hold plain text. compareTo orders entries by name, ignoring
 * case.
 */
package org.cyleto.applications.passwordmanager.dao;

/**
 * One saved account, one row of Constants.SITES_TABLE. Entries sort by name, ignoring case.
 */
public class UsernamePasswordDAO implements Comparable<UsernamePasswordDAO> {

    /**
     * The row id; updateSiteDetails matches on it, and siteValues never writes it as a column.
     */
    private int id;
    private String name;
    private String username;
    private String password;
    private String secondaryPassword;
    /**
     * The name IconData turns into a drawable; it is "No Image" when none was picked in
     * AddUsernameAndPassword.
     */
    private String iconName;
    private String secretQuestion;
    private String secretAnswer;
    /**
     * A comma-separated tag list; getUsernamePassword matches it with LIKE, and getTags splits it
     * on commas.
     */
    private String tags;
    private String url;
    private String notes;
    /**
     * Written by siteValues as the integer 1 or 0 in the favourite column.
     */
    private boolean fav;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getSecondaryPassword() {
        return secondaryPassword;
    }

    public void setSecondaryPassword(String secondaryPassword) {
        this.secondaryPassword = secondaryPassword;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    @Override
    public int compareTo(UsernamePasswordDAO another) {
        // Uses String.compareToIgnoreCase on name, so "bank" sorts before "Email"; both names must
        // be non-null.
        return name.compareToIgnoreCase(another.name);
    }
}
