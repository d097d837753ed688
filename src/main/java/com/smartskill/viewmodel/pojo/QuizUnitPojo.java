package com.smartskill.viewmodel.pojo;

/** The on-boarding quiz of OtpVerifyActivity's state 7; the server offers none, so it stays empty. */
public class QuizUnitPojo {
}
