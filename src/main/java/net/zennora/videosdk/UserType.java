/*
 * Lists three user kinds, named sick, nurse and doctor.
 */
package net.zennora.videosdk;

public enum UserType {
    sick, nurse, doctor
}
