package com.example.android.trivialdrivesample.util;

/** Stand-in for the TrivialDrive billing helper's IabException: the checked failure of a synchronous billing call. */
public class IabException extends Exception {
}
