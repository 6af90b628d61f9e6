/*
 * Serializable bean that describes one pump. It holds ids, serialNumber, type and type name,
 * pattern, status, bluetoothMacAddress, manufacture date, and inspection and use-period values. A
 * second set of p-prefixed fields holds purchase, warranty, activation and recycle dates, initial
 * statuses, relatives, hospital, prescription doctor and dealer. Every field except the Status
 * reference is a String and starts null. Getters and setters only move references, with no date
 * parsing and no validation of the MAC address or the status.
 */
package com.dorlafen.app.android.obj;

import java.io.Serializable;

public class Pump  implements Serializable{
	private String id;// 长id
	/**
	 * pid is kept apart from id and pPumpId, and none of them is derived from another.
	 */
	private String pid;
	private String serialNumber;//泵序列号
	
	/**
	 * pumpInspection and usePeriod are plain strings, and no unit or format is imposed on them
	 * here.
	 */
	private String pumpInspection;
	private String usePeriod;
	private String pumpType;
	private String pattern;
	/**
	 * status is a free String, not an enum, so a value outside the listed ones is stored
	 * unchanged.
	 */
	private String status;//STOPPED;ACTIVE;DESTROYED;OTHER--已禁用;RUNNING;ASSIGNED;IDLE--已通电
	/**
	 * Kept exactly as given, with no format check on the address string.
	 */
	private String bluetoothMacAddress;
	private String pumpTypeName;
	/**
	 * The dates here and in the p-prefixed block are strings, so ordering or comparing them needs
	 * parsing by the caller.
	 */
	private String manufactureDate;
	/**
	 * Java serialization of a Pump requires this Status reference to be serializable itself or
	 * null at the time of writing.
	 */
	private Status resultStatus;//返回结果是否成功
	
		/**
		 * The p-prefixed fields form a separate group from id, pid and serialNumber, and no
		 * accessor copies values between the two groups.
		 */
		private String pPumpId;
		private String pCategory; 
		private String pPurchaseLocation;
		private String pImplantHospital; 
		private String pPrescriptionDoctor;
		private String pDealerName; 
		private String pInitialStatusDisplay;
		private String pInitialStatusInfusion; 
		private String pInitialStatusProcedure;
	    private String pInitialStatusOperation; 
		private String pRelatives; 
		private String pActivationDate; 
		/**
		 * pRecycleDate is independent of status, so setting one leaves the other unchanged.
		 */
		private String pRecycleDate;
		private String pPurchaseDate; 
		private String pWarrantyStartedAt;
	    private String pWarrantyEndedAt; 
	    
		
		   public String getpWarrantyEndedAt() {
				return pWarrantyEndedAt;
			}
			public void setpWarrantyEndedAt(String pWarrantyEndedAt) {
				this.pWarrantyEndedAt = pWarrantyEndedAt;
			}
	    

		public String getpPurchaseDate() {
			return pPurchaseDate;
		}
		public void setpPurchaseDate(String pPurchaseDate) {
			this.pPurchaseDate = pPurchaseDate;
		}
		/**
		 * Warranty start and end are independent strings, and nothing checks that the start comes
		 * before the end.
		 */
		public String getpWarrantyStartedAt() {
			return pWarrantyStartedAt;
		}
		public void setpWarrantyStartedAt(String pWarrantyStartedAt) {
			this.pWarrantyStartedAt = pWarrantyStartedAt;
		}
		public String getpActivationDate() {
			return pActivationDate;
		}
		public void setpActivationDate(String pActivationDate) {
			this.pActivationDate = pActivationDate;
		}
		public String getpRecycleDate() {
			return pRecycleDate;
		}
		public void setpRecycleDate(String pRecycleDate) {
			this.pRecycleDate = pRecycleDate;
		}
		public String getpRelatives() {
			return pRelatives;
		}
		public void setpRelatives(String pRelatives) {
			this.pRelatives = pRelatives;
		}
		/**
		 * serialVersionUID fixes the stream version, so serialized Pump objects stay readable by
		 * builds that keep this value. The annotation only silences the unused-field warning.
		 */
		@SuppressWarnings("unused")
		private static final long serialVersionUID = 1L;
		
		public String getpPumpId() {
			return pPumpId;
		}
		public void setpPumpId(String pPumpId) {
			this.pPumpId = pPumpId;
		}
		public String getpCategory() {
			return pCategory;
		}
		public void setpCategory(String pCategory) {
			this.pCategory = pCategory;
		}
		public String getpPurchaseLocation() {
			return pPurchaseLocation;
		}
		public void setpPurchaseLocation(String pPurchaseLocation) {
			this.pPurchaseLocation = pPurchaseLocation;
		}
		public String getpImplantHospital() {
			return pImplantHospital;
		}
		public void setpImplantHospital(String pImplantHospital) {
			this.pImplantHospital = pImplantHospital;
		}
		public String getpPrescriptionDoctor() {
			return pPrescriptionDoctor;
		}
		public void setpPrescriptionDoctor(String pPrescriptionDoctor) {
			this.pPrescriptionDoctor = pPrescriptionDoctor;
		}
		public String getpDealerName() {
			return pDealerName;
		}
		public void setpDealerName(String pDealerName) {
			this.pDealerName = pDealerName;
		}
		public String getpInitialStatusDisplay() {
			return pInitialStatusDisplay;
		}
		public void setpInitialStatusDisplay(String pInitialStatusDisplay) {
			this.pInitialStatusDisplay = pInitialStatusDisplay;
		}
		public String getpInitialStatusInfusion() {
			return pInitialStatusInfusion;
		}
		public void setpInitialStatusInfusion(String pInitialStatusInfusion) {
			this.pInitialStatusInfusion = pInitialStatusInfusion;
		}
		public String getpInitialStatusProcedure() {
			return pInitialStatusProcedure;
		}
		public void setpInitialStatusProcedure(String pInitialStatusProcedure) {
			this.pInitialStatusProcedure = pInitialStatusProcedure;
		}
		public String getpInitialStatusOperation() {
			return pInitialStatusOperation;
		}
		public void setpInitialStatusOperation(String pInitialStatusOperation) {
			this.pInitialStatusOperation = pInitialStatusOperation;
		}
		
	
	/**
	 * Returns null if setResultStatus was never called, so a caller must check for null before
	 * reading it.
	 */
	public Status getResultStatus() {
			return resultStatus;
		}
		public void setResultStatus(Status resultStatus) {
			this.resultStatus = resultStatus;
		}
	public String getPumpInspection() {
		return pumpInspection;
	}
	public void setPumpInspection(String pumpInspection) {
		this.pumpInspection = pumpInspection;
	}
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getPumpType() {
		return pumpType;
	}
	public void setPumpType(String pumpType) {
		this.pumpType = pumpType;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getBluetoothMacAddress() {
		return bluetoothMacAddress;
	}
	public void setBluetoothMacAddress(String bluetoothMacAddress) {
		this.bluetoothMacAddress = bluetoothMacAddress;
	}
	public String getPattern() {
		return pattern;
	}
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	public String getUsePeriod() {
		return usePeriod;
	}
	public void setUsePeriod(String usePeriod) {
		this.usePeriod = usePeriod;
	}
	public String getPumpTypeName() {
		return pumpTypeName;
	}
	public void setPumpTypeName(String pumpTypeName) {
		this.pumpTypeName = pumpTypeName;
	}
	public String getManufactureDate() {
		return manufactureDate;
	}
	public void setManufactureDate(String manufactureDate) {
		this.manufactureDate = manufactureDate;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}

	
}
