/*
 * Turns a consumption value into a euro amount for a product and period, using tariff and cost
 * strings from the contract that ContractController holds for that product.
 * getEuroficationByProduct dispatches to one formula per product. Each formula returns 0 when no
 * contract exists or the value is not positive. Electricity and gas add per-day amounts,
 * electricity subtracts a tax refund, and a non-NORMAL electricity contract splits usage evenly
 * between high and low tariffs. Contract strings go through Float.parseFloat, so malformed values
 * throw NumberFormatException.
 */
package com.eltetix.ivattenfall.util;

import android.util.Log;

import com.eltetix.ivattenfall.controller.ContractController;
import com.eltetix.ivattenfall.model.Contract;
import com.eltetix.ivattenfall.model.core.Interval;
import com.eltetix.ivattenfall.model.core.Product;

import java.util.Calendar;

public class Eurification
{
  private final static String TAG = "Eurification";
  /**
   * Monthly contract amounts are converted to per-day amounts as amount * 12 / 365, evaluated left
   * to right in float.
   */
  private static final int MONTHS_IN_YEAR = 12;
  private static final int DAYS_IN_YEAR = 365;
  /**
   * Per-day electricity amount: DAY multiplies it by days elapsed, WEEK by 7, MONTH by 365/12
   * (about 30.42 days) and YEAR by 365.
   */
  private static final float NETBEHEER_AMOUNT_ELECTRICITY = 0.553992f;
  /**
   * Per-day gas amount, used only in the gas DAY case; the other gas periods add fixed literals
   * instead.
   */
  private static final float NETBEHEER_AMOUNT_GAS = 0.391481f;

  public static float getEuroficationByProduct(Product product, float value, Interval interval)
  {
    switch (product)
    {
      case ELECTRICITY:
        return Eurification.eurificationElectricity(value, interval);

      case WATER:
        return Eurification.eurificationWater(value, interval);

      case GAS:
        return Eurification.eurificationGas(value, interval);

      case HEAT:
        return Eurification.eurificationHeat(value, interval);

      case DELIVERY:
        return Eurification.euroficationElectricityDelivery(value);
    }

    // Reached only for a product without a case above, and it logs and returns 0.
    Log.e(TAG, "getEuroficationByProduct: ");

    return 0;
  }

  public static float eurificationElectricity(float value, Interval interval)
  {
    Contract contract = ContractController.getInstance().getContract(Product.ELECTRICITY);

    // Without a contract, or with a value of 0 or less, the whole result is 0, including fixed and
    // per-day parts.
    if (contract != null && value > 0)
    {
      float fixedAmount = Float.parseFloat(contract.getFixedCost());
      float taxAmount = Float.parseFloat(contract.getTaxRefund());
      float tariffAmount = Float.parseFloat(contract.getTariffTotal());
      float tariffHigh = Float.parseFloat(contract.getDeliveryHighTotal());
      float tariffLow = Float.parseFloat(contract.getDeliveryLowTotal());

      switch (interval)
      {
        case DAY:

          // Days already passed this year. DAY_OF_YEAR is 1-based, so on the first day today is 0
          // and only the usage term remains. On day 100 with a fixed cost of 5, the fixed term is
          // 5*12/365*99, about 16.27.
          int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1;

          if(contract.getContinueType() == Contract.CONTINUE.NORMAL) {
            return (tariffAmount * value) + (fixedAmount * MONTHS_IN_YEAR / DAYS_IN_YEAR * today) + (NETBEHEER_AMOUNT_ELECTRICITY * today) - (taxAmount * MONTHS_IN_YEAR / DAYS_IN_YEAR * today);
          }else{
            // Half the value at the high tariff, half at the low one. A value of 10 with rates
            // 0.25 and 0.20 gives 1.25 + 1.00 = 2.25.
            return (tariffHigh * (value/2)) + ((value/2)*tariffLow) + (fixedAmount * MONTHS_IN_YEAR / DAYS_IN_YEAR * today) + (NETBEHEER_AMOUNT_ELECTRICITY * today) - (taxAmount * MONTHS_IN_YEAR / DAYS_IN_YEAR * today);
          }

        case WEEK:

          if(contract.getContinueType() == Contract.CONTINUE.NORMAL) {
            // In this branch the weekly fixed cost is prorated over 7 days, and the tax is spread over
            // 52 weeks.
            return (tariffAmount * value) + (fixedAmount * MONTHS_IN_YEAR / DAYS_IN_YEAR * 7) + (NETBEHEER_AMOUNT_ELECTRICITY * 7) - (taxAmount * MONTHS_IN_YEAR / 52);
          }else{
            return (tariffHigh * (value/2)) + ((value/2)*tariffLow) + (fixedAmount * MONTHS_IN_YEAR / DAYS_IN_YEAR * 7) + (NETBEHEER_AMOUNT_ELECTRICITY * 7) - (taxAmount * MONTHS_IN_YEAR / 52);
          }
        case MONTH:
          if(contract.getContinueType() == Contract.CONTINUE.NORMAL) {
            // The monthly fixed cost and refund are taken whole, and the per-day amount is scaled
            // by 365/12.
            return (tariffAmount * value) + (fixedAmount) + ((NETBEHEER_AMOUNT_ELECTRICITY * DAYS_IN_YEAR) / MONTHS_IN_YEAR) - taxAmount;
          }else{
            return (tariffHigh * (value/2)) + ((value/2)*tariffLow) + (fixedAmount) + ((NETBEHEER_AMOUNT_ELECTRICITY * DAYS_IN_YEAR) / MONTHS_IN_YEAR) - taxAmount;
          }

        case YEAR:

          if(contract.getContinueType() == Contract.CONTINUE.NORMAL) {
            // The yearly figure multiplies the monthly fixed cost and refund by 12 and the per-day
            // amount by 365.
            return (tariffAmount * value) + (fixedAmount * MONTHS_IN_YEAR) + (NETBEHEER_AMOUNT_ELECTRICITY * DAYS_IN_YEAR) - (taxAmount * MONTHS_IN_YEAR);

          }else{
            return (tariffHigh * (value/2)) + ((value/2)*tariffLow) + (fixedAmount * MONTHS_IN_YEAR) + (NETBEHEER_AMOUNT_ELECTRICITY * DAYS_IN_YEAR) - (taxAmount * MONTHS_IN_YEAR);
          }
      }
    }

    return 0;
  }

  public static float eurificationGas(float value, Interval interval)
  {
    Contract contract = ContractController.getInstance().getContract(Product.GAS);

    if (contract != null && value > 0)
    {
      float tariffAmount = Float.parseFloat(contract.getTariffTotal());
      float fixedAmount = Float.parseFloat(contract.getFixedCost());

      switch (interval)
      {
        case DAY:

          // Same day-of-year count as electricity, and gas has no tax refund term.
          int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1;

          return (tariffAmount * value) + (fixedAmount * MONTHS_IN_YEAR / DAYS_IN_YEAR * today) + (NETBEHEER_AMOUNT_GAS * today);

        case WEEK:

          // WEEK, MONTH and YEAR add constant literals in place of the per-day gas amount.
          return (tariffAmount * value) + (fixedAmount * MONTHS_IN_YEAR / DAYS_IN_YEAR * 7) + (2.7403672f);

        case MONTH:

          return (tariffAmount * value) + (fixedAmount) + (11.907547f);

        case YEAR:

          return (tariffAmount * value) + (fixedAmount * MONTHS_IN_YEAR) + (142.89056f);
      }
    }

    return 0;
  }

  /**
   * Heat carries only usage and fixed cost, with no per-day amount or refund.
   */
  public static float eurificationHeat(float value, Interval interval)
  {
    Contract contract = ContractController.getInstance().getContract(Product.HEAT);

    if (contract != null && value > 0)
    {
      float tariffAmount = Float.parseFloat(contract.getTariffTotal());
      float fixedAmount = Float.parseFloat(contract.getFixedCost());

      switch (interval)
      {
        case DAY:

          int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1;

          return (tariffAmount * value) + (fixedAmount * MONTHS_IN_YEAR / DAYS_IN_YEAR * today);

        case WEEK:

          return (tariffAmount * value) + (fixedAmount * MONTHS_IN_YEAR / DAYS_IN_YEAR * 7);

        case MONTH:

          return (tariffAmount * value) + (fixedAmount);

        case YEAR:

          return (tariffAmount * value) + (fixedAmount * MONTHS_IN_YEAR);
      }
    }

    return 0;
  }

  /**
   * Same formula as heat, applied to the water contract.
   */
  public static float eurificationWater(float value, Interval interval)
  {
    Contract contract = ContractController.getInstance().getContract(Product.WATER);

    if (contract != null && value > 0)
    {
      float tariffAmount = Float.parseFloat(contract.getTariffTotal());
      float fixedAmount = Float.parseFloat(contract.getFixedCost());

      switch (interval)
      {
        case DAY:

          int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1;

          return (tariffAmount * value) + (fixedAmount * MONTHS_IN_YEAR / DAYS_IN_YEAR * today);

        case WEEK:

          return (tariffAmount * value) + (fixedAmount * MONTHS_IN_YEAR / DAYS_IN_YEAR * 7);

        case MONTH:

          return (tariffAmount * value) + (fixedAmount);

        case YEAR:

          return (tariffAmount * value) + (fixedAmount * MONTHS_IN_YEAR);
      }
    }

    return 0;
  }

  /**
   * Uses the electricity contract and has no period, so it returns usage times tariff with no
   * fixed or per-day parts; a non-NORMAL contract splits the value half high and half low.
   */
  public static float euroficationElectricityDelivery(float value)
  {
    Contract contract = ContractController.getInstance().getContract(Product.ELECTRICITY);

    if (contract != null && value > 0)
    {

      if(contract.getContinueType() == Contract.CONTINUE.NORMAL) {

        float tariffAmount = Float.parseFloat(contract.getTariffTotal());
          return (tariffAmount * value);

      }else{

          float tariffHigh = Float.parseFloat(contract.getDeliveryHighTotal());
          float tariffLow = Float.parseFloat(contract.getDeliveryLowTotal());

          return (tariffHigh * (value/2)) + ((value/2)*tariffLow);
      }
    }
    return 0;
  }
}
